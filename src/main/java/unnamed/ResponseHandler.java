/*
 * Fetches a url on a new thread started for each request call and reads the whole reply into
 * memory. It then chooses a subclass callback by content type. The callback runs on that worker
 * thread, after the connection has been closed.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

/**
 * Fetches a url over HTTP on its own thread and hands the reply on: an image reply to onImage,
 * any other to onText, and a failed request to onText(null).
 */
public abstract class ResponseHandler implements Runnable {
    private String url;

    public void request(String url) {
        this.url = url;
        new Thread(this).start();
    }

    public void run() {
        String type = null;
        byte[] body = null;
        HttpConnection connection = null;
        try {
            connection = (HttpConnection) Connector.open(url);
            // Any status other than 200, redirects included, is turned into an exception, so body
            // stays null.
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            type = connection.getType();
            InputStream in = connection.openInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int n;
            // Reads in 512-byte chunks until the stream reports end of data.
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            body = bytes.toByteArray();
        } catch (Exception e) {
            Logger.log("Request failed: " + url + ": " + e);
        } finally {
            // Closes the connection whether the read succeeded or failed; a close error is only
            // logged.
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (IOException e) {
                Logger.log("Cannot close connection: " + e);
            }
        }
        // A null body stands for every failure above, from opening to reading.
        if (body == null) {
            onText(null);
        } else if (type != null && type.startsWith("image/")) {
            onImage(Image.createImage(body, 0, body.length));
        } else {
            try {
                // An UnsupportedEncodingException is an IOException, so on a platform without
                // UTF-8 the bytes are decoded with the default encoding instead.
                onText(new String(body, "UTF-8"));
            } catch (IOException e) {
                onText(new String(body));
            }
        }
    }

    public abstract void onText(String text);

    public abstract void onImage(Image image);
}
