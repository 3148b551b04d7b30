// Stand-in for the game's score server: keeps the ghosts players upload, per track and in memory, and
// hands them back to the ghost screen's download request.
//
// It reads and writes the game's own SaveRecord (Java serialization), so run it with the game's classes
// on the class path, from the project's root after a build:
//
//    java -cp target/classes stubs/server/ScoreServer.java [port]
//
// It listens on this machine's loopback address, port 8080 unless one is given; point Engine.serverUrl at
// it (e.g. http://localhost:8080).
//
//    POST /tl_setscore.do        body: a serialized SaveRecord (the race's upload); answers "ok"
//    POST /tl_getscore.do?pos=N  body: a serialized SaveRecord naming the track (trackId); answers the
//                                Nth best ghost kept for that track, gzipped Java serialization of its
//                                SaveRecord, or an empty body when there is none
//
// Bodies may come plain or gzipped; both are read.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.po.pequenosvelozes.entities.tracks.SaveRecord;

public class ScoreServer {
   /** Best first: the lowest bestTime (0 counts as unknown, after the known ones), then the shortest lap. */
   private static final Comparator<SaveRecord> BEST_FIRST = Comparator
         .comparingLong((SaveRecord r) -> r.bestTime > 0 ? r.bestTime : Long.MAX_VALUE)
         .thenComparingLong(r -> r.lapDataSize);

   private final Map<String, List<SaveRecord>> ghosts = new HashMap<String, List<SaveRecord>>();

   public static void main(String[] args) throws IOException {
      int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
      ScoreServer scores = new ScoreServer();
      HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
      server.createContext("/tl_setscore.do", scores::upload);
      server.createContext("/tl_getscore.do", scores::download);
      server.start();
      System.out.println("Score server on http://localhost:" + port);
   }

   private void upload(HttpExchange exchange) throws IOException {
      String answer;
      try {
         SaveRecord record = readRecord(exchange.getRequestBody());
         record.licenseData = null;
         synchronized(ghosts) {
            List<SaveRecord> kept = ghosts.computeIfAbsent(String.valueOf(record.trackId), k -> new ArrayList<SaveRecord>());
            kept.add(record);
            kept.sort(BEST_FIRST);
         }
         System.out.println("kept a ghost of " + record.playerName + " for " + record.trackId);
         answer = "ok";
      } catch (Exception e) {
         answer = "error " + e;
      }
      send(exchange, answer.getBytes("UTF-8"));
   }

   private void download(HttpExchange exchange) throws IOException {
      byte[] answer = new byte[0];
      try {
         SaveRecord request = readRecord(exchange.getRequestBody());
         int pos = position(exchange.getRequestURI().getQuery());
         SaveRecord found = null;
         synchronized(ghosts) {
            List<SaveRecord> kept = ghosts.get(String.valueOf(request.trackId));
            if(kept != null && pos >= 0 && pos < kept.size()) {
               found = kept.get(pos);
            }
         }
         if(found != null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(bytes));
            out.writeObject(found);
            out.close();
            answer = bytes.toByteArray();
         }
      } catch (Exception e) {
         System.out.println("bad download request: " + e);
      }
      send(exchange, answer);
   }

   /** The N of "pos=N"; -1 when missing. */
   private static int position(String query) {
      if(query != null) {
         for(String pair : query.split("&")) {
            if(pair.startsWith("pos=")) {
               return Integer.parseInt(pair.substring(4));
            }
         }
      }
      return -1;
   }

   private static SaveRecord readRecord(InputStream body) throws IOException, ClassNotFoundException {
      InputStream in = new BufferedInputStream(body);
      in.mark(2);
      int first = in.read();
      int second = in.read();
      in.reset();
      if(first == 0x1f && second == 0x8b) {
         in = new GZIPInputStream(in);
      }
      return (SaveRecord) new ObjectInputStream(in).readObject();
   }

   private static void send(HttpExchange exchange, byte[] body) throws IOException {
      exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
      OutputStream out = exchange.getResponseBody();
      out.write(body);
      out.close();
   }
}
