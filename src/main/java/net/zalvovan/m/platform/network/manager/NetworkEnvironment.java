/*
 * Holds the URL, HTTP method, charset and two timeouts that NetworkConnector and the thread
 * classes read when they build a connection. Every constructor sets both timeouts to 10000 and the
 * charset to UTF-8 unless it is given. Only the one-argument constructor defaults the method, to
 * POST. The fields are public, so callers may change them after construction.
 */
package net.zalvovan.m.platform.network.manager;

public class NetworkEnvironment 
{
	public String url = null;
	public String method = null;
	public String encoding = null;
	public int soTimeout = 0;
	public int connectionTimeout = 0;
	
	public NetworkEnvironment(String url)
	{
		this.url = url;
		this.method = "POST";
		this.encoding = "UTF-8";
		this.soTimeout = 10000;
		this.connectionTimeout = 10000;
	}
	
	public NetworkEnvironment(String url, String method)
	{
		this.url = url;
		this.method = method;
		this.encoding = "UTF-8";
		this.soTimeout = 10000;
		this.connectionTimeout = 10000;
	}
	
	public NetworkEnvironment(String url, String method, String encoding)
	{
		this.url = url;
		this.method = method;
		this.encoding = encoding;
		this.soTimeout = 10000;
		this.connectionTimeout = 10000;
	}
}
