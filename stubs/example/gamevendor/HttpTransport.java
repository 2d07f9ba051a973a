// Stand-in for the SDK vendor's servers: the HTTP/1.1 transport of the server stand-in. It keeps
// response header names exactly as given (as the vendor's servers send Set-Authentication) and
// answers one request per connection.
package example.gamevendor;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HttpTransport {
    private final ServerSocket socket;
    private final Handler handler;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "stub-http");
        thread.setDaemon(true);
        return thread;
    });

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    public static final class Request {
        public String method;
        public String path;
        public String rawQuery;
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public String body;
        /** The body as sent, for one that is not text. */
        public byte[] bytes;
    }

    public static final class Response {
        public final int status;
        public final String body;
        public final Map<String, String> headers = new LinkedHashMap<>();
        /** ISO-8859-1 carries a binary body byte for byte. */
        public java.nio.charset.Charset charset = StandardCharsets.UTF_8;

        public Response(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    private HttpTransport(ServerSocket socket, Handler handler) {
        this.socket = socket;
        this.handler = handler;
    }

    /** Serves requests accepted on the socket until stop. */
    public static HttpTransport start(ServerSocket socket, Handler handler) {
        HttpTransport transport = new HttpTransport(socket, handler);
        transport.pool.execute(transport::accept);
        return transport;
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() throws IOException {
        socket.close();
        pool.shutdownNow();
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                pool.execute(() -> serve(client));
            } catch (IOException | RuntimeException e) {
                // closed
            }
        }
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            Request request = new Request();
            String[] line = readLine(in).split(" ");
            request.method = line[0];
            String target = line[1];
            int q = target.indexOf('?');
            request.path = q < 0 ? target : target.substring(0, q);
            request.rawQuery = q < 0 ? null : target.substring(q + 1);
            for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
                int colon = header.indexOf(':');
                request.headers.put(header.substring(0, colon).trim(), header.substring(colon + 1).trim());
            }
            request.bytes = readBody(in, request.headers);
            request.body = new String(request.bytes, StandardCharsets.UTF_8);
            Response response;
            try {
                response = handler.handle(request);
            } catch (Exception e) {
                response = new Response(500, "{\"detail\":\"" + e.getClass().getSimpleName() + "\"}");
            }
            byte[] body = response.body == null ? new byte[0] : response.body.getBytes(response.charset);
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(response.status).append(' ')
                    .append(reason(response.status)).append("\r\n");
            for (Map.Entry<String, String> header : response.headers.entrySet()) {
                head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
            }
            head.append("Content-Length: ").append(response.status == 204 ? 0 : body.length).append("\r\n");
            head.append("Connection: close\r\n\r\n");
            OutputStream out = s.getOutputStream();
            out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            if (response.status != 204) {
                out.write(body);
            }
            out.flush();
        } catch (Exception ignored) {
            // the client went away
        }
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("Transfer-Encoding"))) {
            for (int size = Integer.parseInt(readLine(in).trim(), 16); size > 0; size = Integer.parseInt(readLine(in).trim(), 16)) {
                out.write(in.readNBytes(size));
                readLine(in);
            }
            readLine(in);
        } else if (headers.containsKey("Content-Length")) {
            out.write(in.readNBytes(Integer.parseInt(headers.get("Content-Length"))));
        }
        return out.toByteArray();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            throw new IOException("connection closed");
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 201: return "Created";
            case 204: return "No Content";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 412: return "Precondition Failed";
            default: return status < 500 ? "Error" : "Server Error";
        }
    }
}
