/*
 * Background job that performs an HTTP GET, reads the whole response body as text and posts it to
 * a handler in a prepared message. UrlTextLoader builds the message and handler, then starts this
 * on a new thread, so the handler's callback later sees the text on its own thread.
 */
package com.alribex.funnygif;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class HttpFetchTask implements Runnable {
	final UrlTextLoader owner;
    private final String url;
    private final Message msg;
    private final Handler handler;
    
    HttpFetchTask(UrlTextLoader owner_, String url_, Message msg_, Handler handler_) {
    	owner = owner_;
    	url = url_;
    	msg =  msg_;
    	handler = handler_;
    }
    
    @Override
    public void run() {
        final HttpGet method = new HttpGet(url);
        HttpClient httpClient = new DefaultHttpClient();
        // Lines are joined without their line breaks, so a body "a\nb" arrives as "ab".
        String s = "";
        System.out.println("线程运行");
        try {
        	HttpResponse   httpResponse = httpClient.execute(method);
        	HttpEntity    entity = httpResponse.getEntity();
        	InputStream in = entity.getContent();
        	BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        	while(true) {
        		String line = reader.readLine();
        		if(line != null) {
        			// String concatenation copies the text gathered so far on each line, so long
        			// bodies cost time growing with the square of their line count.
        			s += line;
        			continue;
        		}
        		else {
        			// line is null, reach end of response , get entire content now  
        			break;
        		}
        	}
        	
        	// The message is sent only after a fully read response; on any caught exception
        	// nothing is sent, so the callback never runs for that request.
        	msg.obj = s;
        	handler.sendMessage(msg); 
        }
        catch (ClientProtocolException e) {
			// Errors are only printed; the caller gets no failure signal.
			e.printStackTrace();
		}
        catch (IOException e) {
        	e.printStackTrace();
        }
        finally {
        	// Closes the connection and its response stream, read whole or not.
        	httpClient.getConnectionManager().shutdown();
        }
    }
}
