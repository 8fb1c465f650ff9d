package org.lanbetec.meteo;

import com.sun.net.httpserver.HttpServer;

import feed.WeatherFeed;

import java.nio.file.Paths;

import org.junit.rules.ExternalResource;

/**
 * Runs the weather feed stand-in on the port that surefire's argLine names as the HTTP proxy.
 */
public class FeedServer extends ExternalResource
{
	private HttpServer server;

	@Override
	protected void before() throws Exception
	{
		// Requires the http.proxyPort system property: without it, getInteger gives null and
		// unboxing it to int throws.
		server = WeatherFeed.start(Integer.getInteger("http.proxyPort"), Paths.get("stubs/feed/places.tsv"));
	}

	@Override
	protected void after()
	{
		server.stop(0);
	}
}
