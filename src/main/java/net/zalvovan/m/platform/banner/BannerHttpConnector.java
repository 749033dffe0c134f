package net.zalvovan.m.platform.banner;

import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.common.XMLParser;

/**
 * GET request of the banner: sends the stored headers and keeps the XML of the answer as a tree.
 */
public class BannerHttpConnector extends HttpConnector {
	private XMLParser.Element xmlElements = null;

	public BannerHttpConnector(String url) {
		super(url, "GET");
	}

	/**
	 * Returns 0 when the server answered 200, any other status as is, and -1 when the request
	 * failed.
	 */
	public int sendDataGet() {
		try {
			HttpResponse response = execute(null);
			int status = response.getStatusLine().getStatusCode();
			if (status != HttpURLConnection.HTTP_OK) {
				return status;
			}
			xmlElements = XMLParser.parse(EntityUtils.toString(response.getEntity(), encoding));
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/** The root element of the answer; null when it was not XML. */
	public XMLParser.Element getXmlElements() {
		return xmlElements;
	}
}
