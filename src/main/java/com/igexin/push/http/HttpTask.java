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
	private static final int TIMEOUT = 20000;

	public HttpTask(HttpRequest httpRequest)
	{
		super(0);
		request = httpRequest;
	}

	private byte[] doGet(String s)
	{
		InputStream inputstream;
		java.io.ByteArrayOutputStream bytearrayoutputstream;
		inputstream = null;
		bytearrayoutputstream = null;
		byte abyte0[] = null;
		try
		{
			URL url = new URL(s);
			connection = (HttpURLConnection)url.openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod(apkmanager.stringen.v1.StringDecoder._se_v1("").intern());
			connection.setDoInput(true);
			InputStream inputstream1 = connection.getInputStream();
			inputstream = inputstream1;
			bytearrayoutputstream = null;
			java.io.ByteArrayOutputStream bytearrayoutputstream1 = new java.io.ByteArrayOutputStream();
			bytearrayoutputstream = bytearrayoutputstream1;
			if (connection.getResponseCode() != 200) {
                return abyte0;
            }
			byte abyte1[] = new byte[1024];
			do {
                int i = inputstream.read(abyte1);
                if (i == -1) {
                    break;
                }
                bytearrayoutputstream.write(abyte1, 0, i);
            } while (true);
			abyte0 = bytearrayoutputstream.toByteArray();
		}
		catch(Exception exception)
		{
			LogHelper.logException(exception);
		}
		finally
		{
			if(inputstream != null)
			{
				try
				{
					inputstream.close();
				}
				catch(Exception exception6)
				{
					LogHelper.logException(exception6);
				}
            }
			if(bytearrayoutputstream != null)
				try
				{
					bytearrayoutputstream.close();
				}
				catch(Exception exception8)
				{
					LogHelper.logException(exception8);
				}
			disconnectQuietly();
		}
		return abyte0;
	}

	private byte[] doPost(String s, byte abyte0[])
    {
        DataOutputStream dataoutputstream;
        byte abyte1[];
        InputStream inputstream = null;
        dataoutputstream = null;
        ByteArrayOutputStream bytearrayoutputstream = null;
        abyte1 = null;
        try
        {
            URL url = new URL(s);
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
            DataOutputStream dataoutputstream1 = new DataOutputStream(connection.getOutputStream());
            dataoutputstream = dataoutputstream1;
            inputstream = null;
            bytearrayoutputstream = null;
            dataoutputstream1.write(abyte0, 0, abyte0.length);
            dataoutputstream1.flush();
            bytearrayoutputstream = null;
            if (connection.getResponseCode() != 200) {
                return abyte1;
            }
            InputStream inputstream1 = connection.getInputStream();
            inputstream = inputstream1;
            bytearrayoutputstream = null;
            ByteArrayOutputStream bytearrayoutputstream1 = new ByteArrayOutputStream();
            bytearrayoutputstream = bytearrayoutputstream1;
            byte abyte2[] = new byte[1024];
            do {
                int i = inputstream.read(abyte2);
                if (i == -1) {
                    break;
                }
                bytearrayoutputstream.write(abyte2, 0, i);
            } while (true);
            abyte1 = bytearrayoutputstream.toByteArray();
        }
        catch(Exception exception)
        {
            LogHelper.logException(exception);
			return abyte1;
		}
		finally
        {
        if(dataoutputstream != null)
        {
            try
            {
                dataoutputstream.close();
            }
            catch(Exception exception2) {
                LogHelper.logException(exception2);
            }
        }
        if(inputstream != null)
        {
            try
            {
                inputstream.close();
            }
            catch(Exception exception4) {
                LogHelper.logException(exception4);
            }
        }
        if(bytearrayoutputstream != null)
        {
            try
            {
                bytearrayoutputstream.close();
            }
            catch(Exception exception6) {
                LogHelper.logException(exception6);
            }
        }
        disconnectQuietly();
        }
    return abyte1;
}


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
			finish();
			LogHelper.logError(logTag, StringDecoder._se_v1("").intern());
			LogHelper.logFile((new StringBuilder(String.valueOf(logTag))).append(StringDecoder._se_v1("").intern()).toString(), new Object[0]);
			return;
		}
		byte abyte0[] = null;
		try
		{
			if(request.body != null)
				abyte0 = doPost(request.url, request.body);
			else
				abyte0 = doGet(request.url);
		}
		catch(Exception exception6)
		{
			request.onError(exception6);
			throw exception6;
		}
		if(abyte0 == null)
		{
			Exception exception7 = new Exception(StringDecoder._se_v1("").intern());
			request.onError(exception7);
			throw exception7;
		}
		try
		{
			request.onResponse(abyte0);
			TaskExecutor.getInstance().postEvent(request);
			TaskExecutor.getInstance().processEvents();
		}
		catch(Exception exception2)
		{
			request.onError(exception2);
			throw exception2;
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
