/*
 * Stand-in for the registration server, which is a licence server, so this stand-in always
 * refuses: any POST to /register2.php on loopback gets one line, "Error: ...", naming the product
 * and host id it was sent. It never sends a Key line. Usage: RegistrationServer <port>
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class RegistrationServer
{
   public static void main(String[] args) throws IOException
   {
      HttpServer server = start(Integer.parseInt(args[0]));
      System.out.println("Registration server stand-in on http://localhost:" + server.getAddress().getPort() + "/register2.php");
   }

   /**
    * Starts the server on the loopback port; 0 picks a free one.
    */
   public static HttpServer start(int port) throws IOException
   {
      HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
      server.createContext("/register2.php", new HttpHandler()
      {
         public void handle(HttpExchange exchange) throws IOException
         {
            Map form = readForm(exchange.getRequestBody());
            byte[] answer = ("Error: the registration of " + form.get("product") + " for host id " + form.get("hostid")
               + " is refused: this licence server stand-in grants no licence.\n").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
         }
      });
      server.start();
      return server;
   }

   private static Map readForm(InputStream body) throws IOException
   {
      Scanner scanner = new Scanner(body, "UTF-8").useDelimiter("\\A");
      String[] pairs = (scanner.hasNext() ? scanner.next().trim() : "").split("&");
      Map form = new HashMap();
      for (int i = 0; i < pairs.length; i++)
      {
         String[] pair = pairs[i].split("=", 2);
         form.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
      }
      return form;
   }
}
