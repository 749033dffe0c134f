package net.zalvovan.m.platform.network.manager;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.zalvovan.m.common.HttpConnector;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 네트워크 커넥터 Request에 따른 HttpMethod 결정
 */
public class NetworkConnector extends HttpConnector
{
	/**
	 * Request 인스턴스
	 */
    protected HttpUriRequest request = null;
    
    /**
     * 생성자
     * @param url HTTP End Point
     */
    public NetworkConnector(String url)
    {
    	super(url);
    }
    
    public NetworkConnector(String url, String method)
    {
    	super(url, method);
    }
    /**
     * 생성자
     * @param url HTTP End Point
     * @param method HTTP Method
     * @param encoding Charset Encoding
     */
    public NetworkConnector(String url, String method, String encoding) 
    {
    	super(url, method, encoding);
    }
    
    /**
     * Takes url, method and encoding from the environment, then both timeouts, which execute reads
     * on every call.
     */
    public NetworkConnector(NetworkEnvironment env)
    {
    	super(env.url, env.method, env.encoding);
    	setSoTimeout(env.soTimeout);
    	setConnectionTimeout(env.connectionTimeout);
    }
    
    /**
     * HTTP 네트워크 실행
     * @param params - Key Value Map
     * @return HTTP Response Interface
     * @throws ClientProtocolException
     * @throws IOException
     */
	@Override
	public HttpResponse execute(Map<String, String> params) throws ClientProtocolException, IOException
	{
		// A new client is made for each call, so the timeouts set here apply to this request only.
		// Both are in milliseconds, and 0 means no timeout.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams httpParams = client.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParams, soTimeout);

		// Method names are compared case-sensitively, so "post" takes the fallback branch. A null
		// method throws here.
		if (method.equals("POST")) {
			request = makeHttpPostRequest(params);
		} else if (method.equals("GET")) {
			request = makeHttpGetRequest(params);
		} else if (method.equals("PUT")) {
			// PUT sends its params in the query string, as GET does. DELETE, HEAD, OPTIONS and
			// TRACE are built from the URL alone; params are not sent.
			request = new HttpPut(makeHttpGetRequest(params).getURI());
		} else if (method.equals("DELETE")) {
			request = new HttpDelete(url);
		} else if (method.equals("HEAD")) {
			request = new HttpHead(url);
		} else if (method.equals("OPTIONS")) {
			request = new HttpOptions(url);
		} else if (method.equals("TRACE")) {
			request = new HttpTrace(url);
		} else {
			// Any unrecognised method is sent as a GET built from params.
			request = makeHttpGetRequest(params);
		}
		
		// The stored headers are copied here for every method except POST and GET. That includes
		// the fallback GET, because its method string is neither name.
		if (method.equals("POST") == false && method.equals("GET") == false) {
			Set<String> keys = headers.keySet();
			for(String key : keys) {
				List<String> values = headers.get(key);
				for(String value : values) {
					request.addHeader(key, value);
				}
			}
		}

		// The request field is overwritten on each call and keeps the last request built.
		return client.execute(request);
	}
}
