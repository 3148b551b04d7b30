// Stand-in for the game's engine (net.po.enceladus): a plain HTTP POST.
package net.po.enceladus.scene;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Http {
   /** Posts the body to the url and returns the whole answer, read into memory. */
   public static InputStream post(String url, InputStream body) throws IOException {
      HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
      try {
         connection.setRequestMethod("POST");
         connection.setDoOutput(true);
         connection.setRequestProperty("Content-Type", "application/octet-stream");
         OutputStream out = connection.getOutputStream();
         try {
            copy(body, out);
         } finally {
            out.close();
         }
         ByteArrayOutputStream answer = new ByteArrayOutputStream();
         InputStream in = connection.getInputStream();
         try {
            copy(in, answer);
         } finally {
            in.close();
         }
         return new ByteArrayInputStream(answer.toByteArray());
      } finally {
         connection.disconnect();
      }
   }

   private static void copy(InputStream in, OutputStream out) throws IOException {
      byte[] buffer = new byte[4096];
      for(int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
         out.write(buffer, 0, n);
      }
   }
}
