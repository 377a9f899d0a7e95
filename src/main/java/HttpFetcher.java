/*
 * Fetches one HTTP response on a background thread through the MIDP Connector API. load sets url
 * and mode 1 for a GET, while mode 2 with postBody sends a POST; run polls mode, calls
 * sendRequest, stores the body in response and records the outcome in failed. After one request
 * reset sets mode back to 0 and stops the loop, so run returns and the next request needs a new
 * thread, while isIdle lets the caller poll for completion.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpFetcher implements Runnable
{
    /**
     * Request kind: 0 idle, 1 GET, 2 POST followed by a GET; run acts whenever it is non-zero.
     */
    int mode = 0;
    String response = "";

    String url = "";
    String postBody = "";

    boolean failed = false;

    private boolean running;


    /**
     * Loops without pausing while mode is 0, so a thread started before load keeps spinning until
     * a request arrives.
     */
    public void run()
    {
        running = true;

        while (running)
        {
            try
            {
                if (mode != 0)
                {
                    response = sendRequest(mode);
                    // In mode 2 the POST body is replaced: mode switches to 1, the same url is
                    // fetched with GET, and response holds that second body.
                    if (mode == 2)
                    {
                        mode = 1;
                        response = sendRequest(mode);
                    }

                    failed = false;
                    reset();
                }
            }
            catch (Exception ioe)
            {
                // Any exception, including the non-200 IOException and the non-HTTP
                // IllegalArgumentException, marks the request failed, keeps the earlier response
                // and still ends the loop.
                failed = true;
                System.out.println("error at run() in HTTP\n" + ioe.toString());
                reset();
            }
        }
    }


    private void reset()
    {
        mode = 0;
        running = false;
    }


    public final void load(String tmp_url)
    {
        failed = false;
        mode = 1;
        url = tmp_url;
    }


    public final boolean isIdle()
    {
        if (mode == 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * Sends the request for the given mode and returns the body decoded with the platform default
     * encoding. Any status other than 200 throws, and the streams and connection are closed in
     * finally on every path.
     */
    private String sendRequest(int modes) throws IOException
    {
        HttpConnection conn   = null;
        InputStream    is     = null;
        OutputStream   os     = null;

        String         result = "";

        try
        {
            conn = (HttpConnection) Connector.open(url, Connector.READ_WRITE);

            if (modes == 1)
            {
                conn.setRequestMethod(HttpConnection.GET);
            }
            else
            {
                conn.setRequestMethod(HttpConnection.POST);
            }

            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            if (modes == 2)
            {
                byte[] body = postBody.getBytes();
                conn.setRequestProperty("Content-Length", String.valueOf(body.length));
                conn.setRequestProperty("User-Agent", "Profile/MIDP-2.0 Configuration/CLDC-1.1");

                os = conn.openOutputStream();
                os.write(body);
                os.flush();
            }

            int responseCode = conn.getResponseCode();
            if (responseCode != HttpConnection.HTTP_OK)
            {
                throw new IOException("HTTP response code: " + responseCode);
            }

            is = conn.openInputStream();

            // getLength is -1 when the server sends no length, which falls through to the
            // byte-by-byte read below.
            int length = (int) conn.getLength();

            if (length > 0)
            {
                int readResult = 0;
                int readPos = 0;
                byte rawData[] = new byte[length];

                // read may return fewer bytes than asked, so it repeats until the buffer is full
                // or the stream ends.
                while (readPos != length && readResult != -1)
                {
                    readResult = is.read(rawData, readPos, length - readPos);
                    readPos += readResult;
                }

                result = new String(rawData);
            }
            else
            {
                ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                int ch;

                while ((ch = is.read()) != -1)
                {
                    bOut.write(ch);
                }

                byte rawData[] = bOut.toByteArray();
                result = new String(rawData);
                bOut.close();
            }
        }
        catch (ClassCastException e)
        {
            // Connector.open returns another connection type for other schemes, and the failed
            // cast is reported as an IllegalArgumentException.
            throw new IllegalArgumentException("Not an HTTP URL");
        }
        finally
        {
            if (is != null)
            {
                is.close();
            }

            if (os != null)
            {
                os.close();
            }

            if (conn != null)
            {
                conn.close();
            }
        }

        return result;
    }

}
