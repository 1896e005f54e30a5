/*
 * Package-private helpers for reading and file cleanup. Two charsets are resolved once when the
 * class loads, readAll drains a reader into a string, deleteContents empties a directory
 * recursively, and closeQuietly closes without raising checked exceptions.
 */
package app.io;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.Charset;

import ads.util.XorCodec;

final class IoUtils {
   static final Charset US_ASCII;
   static final Charset UTF_8;

   static {
      // Charset.forName throws for an unsupported name, which would make the class fail to load.
      US_ASCII = Charset.forName(XorCodec.xorToString(new byte[]{}, ""));
      UTF_8 = Charset.forName(XorCodec.xorToString(new byte[]{}, ""));
   }

   private IoUtils() {
   }

   /**
    * Reads 1024-char chunks until read returns -1. The finally block closes the reader even when a
    * read throws, so the caller gives up the reader. An empty reader yields "".
    */
   static String readAll(Reader reader) throws IOException {
      String result;
      try {
         StringWriter writer = new StringWriter();

         char[] buffer = new char[1024];
         while(true) {
            int count = reader.read(buffer);
            if(count == -1) {
               break;
            }
            writer.write(buffer, 0, count);
         }

         result = writer.toString();
      } finally {
         reader.close();
      }

      return result;
   }

   /**
    * Leaves dir itself in place. listFiles returns null when dir is not a readable directory. The
    * first failed delete throws and leaves later entries.
    */
   static void deleteContents(File dir) throws IOException {
      File[] files = dir.listFiles();
      if(files == null) {
         throw new IOException(XorCodec.xorToString(new byte[]{}, "") + dir);
      } else {
         int count = files.length;

         for(int i = 0; i < count; ++i) {
            File file = files[i];
            if(file.isDirectory()) {
               // Children go first, because File.delete fails on a non-empty directory.
               deleteContents(file);
            }

            if(!file.delete()) {
               throw new IOException(XorCodec.xorToString(new byte[]{}, "") + file);
            }
         }

      }
   }

   static void closeQuietly(Closeable closeable) {
      if(closeable != null) {
         try {
            closeable.close();
         } catch (RuntimeException e) {
            throw e;
         } catch (Exception e) {
            ;
         }
      }

   }
}
