/*
 * Asks an HTTP server for a picture by name and keeps the reply in static fields. connect posts a
 * fixed request line followed by the name's length and the name, then reads a status code and,
 * only when that code is OK, a length-prefixed byte block. getCode and getPicture return what the
 * most recent call stored.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class DataPicsClient {
    /**
     * Shared by all callers. picture keeps its previous value when a reply is not OK.
     */
    private static int code;
    private static byte[] picture;

    public static void connect(String __server, String name) throws IOException {

        // Any exception ends the request and reaches the caller; the connection and its streams
        // are closed either way.
        HttpConnection __connection = null;
        OutputStream __output = null;
        InputStream __input = null;
        try {
            __connection = (HttpConnection) Connector.open(__server);
        __connection.setRequestMethod(HttpConnection.POST);
		
        __output = __connection.openOutputStream();
        // For the name "ab" this sends "2 ab".
        String __params = name.length() + " " + name;
        __output.write("DATA pics SSP/1.0\n".getBytes());
        __output.write(__params.getBytes());
        __output.flush();
        // The output is closed before the response is read, and it is closed again in finally.
        __output.close();
		
        __input = __connection.openInputStream();
        DataInputStream __datainput = new DataInputStream(__input);
        code = ProtocolUtil.readInt(__datainput);

        log("code = [" + code + "]");
		
        if(code == ProtocolUtil.OK) {
            picture = ProtocolUtil.readBinary(__datainput);
            log("picture.length = [" + picture.length + "]");
        }
        } finally {
            if(__input != null) __input.close();
            if(__output != null) __output.close();
            if(__connection != null) __connection.close();
        }

    }

    public static int getCode() {
        return code;
    }

    public static byte[] getPicture() {
        return picture;
    }
	
    private static void log(final String __message) {
        System.out.println("CLIENT LOG> " + __message);
    }
}
