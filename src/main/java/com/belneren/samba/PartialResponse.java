/*
 * HTTP response for byte-range replies that writes its own Content-Length and body. writeBody
 * takes the length from the Content-Range header when one is present, else from contentLength, or
 * 0 with no data. It then ends the header block and copies up to that many bytes from data in
 * 16384-byte chunks, stopping early if the stream ends. HEAD requests get the headers only.
 */
package com.belneren.samba;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

public final class PartialResponse extends HttpServer.HttpResponse {

    private Long contentLength;

    public PartialResponse(HttpServer.HttpResponse.HttpStatus status, String mimeType,
            InputStream data, Long contentLength) {
        super(status, mimeType, data);
        this.contentLength = contentLength;
    }

    @Override protected final void writeBody(OutputStream out,
                                          PrintWriter writer) 
                    throws IOException {
        long len = data != null ? contentLength : 0;
        String range = headers.get("Content-Range");
        if (range != null) {
            if (range.startsWith("bytes ")) range = range.substring(6);
            // For "bytes 100-199/1000" the range becomes "100-199/1000", which gives from 100 and
            // a length of 199 - 100 + 1 = 100.
            long from = Long.valueOf(range.split("-")[0]).longValue();
            len = Long.valueOf(range.split("-")[1].split("/")[0]).longValue() - from + 1;
            writer.print("Content-Length: "+len+"\r\n");
        } else {
            writer.print("Content-Length: "+len+"\r\n");
        }
        writer.print("\r\n");
        // Flushing the writer sends the header text before the body bytes are written straight to
        // out.
        writer.flush();

        if (method != HttpServer.HttpMethod.HEAD && data != null) {
            int bufSize = 16384;
            byte[] buf = new byte[bufSize];
            int read;
            while (len > 0) {
                read = len > bufSize ? bufSize : (int)len;
                read = data.read(buf, 0, read);
                if (read <= 0) {
                    break;
                }
                out.write(buf, 0, read);
                len -= read;
            }
        }
    }
}
