/*
 * Runs one request over HttpURLConnection on a background-priority thread and hands the reply back
 * to the request. execute checks the request and chooses doPost when a body is present, doGet
 * otherwise. It then passes the bytes to onResponse and posts the request as an event. The
 * connection lives in a field so that onStop and onClose can disconnect a call that is still open,
 * and both fetch methods also disconnect when they finish. Fetch errors are logged inside the
 * fetch methods and surface only as a null reply, which execute turns into onError plus a thrown
 * exception.
 */
package com.igexin.push.http;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.c.a.base64.TaskExecutor;
import com.igexin.log.LogHelper;
import com.igexin.common.base.task.Task;
import com.igexin.push.config.PushConfig;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTask extends Task
{

	public static final String logTag = "";
	public static final int typeId = -2147483639;
	/**
	 * Connect and read timeout in milliseconds, 20 seconds each.
	 */
	private static final int TIMEOUT = 20000;

	public HttpTask(HttpRequest httpRequest)
	{
		super(0);
		request = httpRequest;
	}

	private byte[] doGet(String address)
	{
		InputStream input;
		java.io.ByteArrayOutputStream buffer;
		input = null;
		buffer = null;
		byte response[] = null;
		try
		{
			URL url = new URL(address);
			connection = (HttpURLConnection)url.openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod(apkmanager.stringen.v1.StringDecoder._se_v1("").intern());
			connection.setDoInput(true);
			// The stream is opened before the status is checked. For error statuses
			// HttpURLConnection throws here, which is logged and leaves the result null.
			input = connection.getInputStream();
			buffer = null;
			buffer = new java.io.ByteArrayOutputStream();
			// Any status other than 200 returns null, and the finally block still closes the
			// streams and disconnects.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return response;
            }
			byte chunk[] = new byte[1024];
			// Reads in 1 KB chunks until the end of the stream; a 2500-byte reply takes three
			// reads of 1024, 1024 and 452 bytes.
			do {
                int count = input.read(chunk);
                if (count == -1) {
                    break;
                }
                buffer.write(chunk, 0, count);
            } while (true);
			response = buffer.toByteArray();
		}
		catch(Exception exception)
		{
			LogHelper.logException(exception);
		}
		finally
		{
			if(input != null)
			{
				try
				{
					input.close();
				}
				catch(Exception closeException)
				{
					LogHelper.logException(closeException);
				}
            }
			if(buffer != null)
				try
				{
					buffer.close();
				}
				catch(Exception closeException)
				{
					LogHelper.logException(closeException);
				}
			disconnectQuietly();
		}
		return response;
	}

	private byte[] doPost(String address, byte body[])
    {
        DataOutputStream output;
        byte response[];
        InputStream input = null;
        output = null;
        ByteArrayOutputStream buffer = null;
        response = null;
        try
        {
            URL url = new URL(address);
            connection = (HttpURLConnection)url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod(apkmanager.stringen.v1.StringDecoder._se_v1("").intern());
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty(apkmanager.stringen.v1.StringDecoder._se_v1("").intern(), apkmanager.stringen.v1.StringDecoder._se_v1("").intern());
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.connect();
            output = new DataOutputStream(connection.getOutputStream());
            input = null;
            buffer = null;
            // The body must be fully written and flushed before getResponseCode, which waits for
            // the server reply.
            output.write(body, 0, body.length);
            output.flush();
            buffer = null;
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return response;
            }
            input = connection.getInputStream();
            buffer = null;
            buffer = new ByteArrayOutputStream();
            byte chunk[] = new byte[1024];
            do {
                int count = input.read(chunk);
                if (count == -1) {
                    break;
                }
                buffer.write(chunk, 0, count);
            } while (true);
            response = buffer.toByteArray();
        }
        catch(Exception exception)
        {
            // response is assigned only as the last step, so any exception here returns null.
            LogHelper.logException(exception);
			return response;
		}
		finally
        {
        if(output != null)
        {
            try
            {
                output.close();
            }
            catch(Exception closeException) {
                LogHelper.logException(closeException);
            }
        }
        if(input != null)
        {
            try
            {
                input.close();
            }
            catch(Exception closeException) {
                LogHelper.logException(closeException);
            }
        }
        if(buffer != null)
        {
            try
            {
                buffer.close();
            }
            catch(Exception closeException) {
                LogHelper.logException(closeException);
            }
        }
        disconnectQuietly();
        }
    return response;
}


    /**
     * If disconnect throws, the field stays set. On success it is cleared, so later calls do
     * nothing.
     */
    private void disconnectQuietly()
	{
		if(connection != null)
			try
			{
				connection.disconnect();
				connection = null;
			}
			catch(Exception exception)
			{
				LogHelper.logException(exception);
			}
	}

	@Override
	public final void onStop()
	{
		super.onStop();
		disconnectQuietly();
	}

	@Override
	public final void onCreate()
	{
	}

	@Override
	public final void onClose()
	{
		disconnectQuietly();
	}

	@Override
	public final void onInterrupt()
	{
		// Only records the flag in the inherited field; an open connection is not closed here.
		interrupted = true;
	}

	@Override
	public final void execute()
		throws Exception
	{
		super.execute();
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		// a URL is required and a body must not exceed the configured size in KB
		if(request == null || request.url == null || request.body != null && request.body.length > PushConfig.httpBodyMaxKb * 1024)
		{
			// With httpBodyMaxKb at 32 the limit is 32768 bytes, so a 32769-byte body ends the
			// task here without calling onError or contacting the server.
			finish();
			LogHelper.logError(logTag, StringDecoder._se_v1("").intern());
			LogHelper.logFile((new StringBuilder(String.valueOf(logTag))).append(StringDecoder._se_v1("").intern()).toString(), new Object[0]);
			return;
		}
		byte response[] = null;
		try
		{
			if(request.body != null)
				response = doPost(request.url, request.body);
			else
				response = doGet(request.url);
		}
		catch(Exception exception)
		{
			request.onError(exception);
			throw exception;
		}
		// A null reply covers non-200 statuses and every logged fetch error. onError is called
		// before the rethrow so the request learns of it.
		if(response == null)
		{
			Exception exception = new Exception(StringDecoder._se_v1("").intern());
			request.onError(exception);
			throw exception;
		}
		try
		{
			request.onResponse(response);
			// The request is posted as an event only after onResponse has set success, and the
			// events are processed right away.
			TaskExecutor.getInstance().postEvent(request);
			TaskExecutor.getInstance().processEvents();
		}
		catch(Exception exception)
		{
			request.onError(exception);
			throw exception;
		}
	}

	@Override
	public final int getType()
	{
		return typeId;
	}

	private HttpURLConnection connection;
	public HttpRequest request;

}
