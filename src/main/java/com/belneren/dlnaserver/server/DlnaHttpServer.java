/*
 * Answers HTTP media requests. serve maps the request path to a filesystem path through
 * MediaDatabaseContent.pathCache, screens that path, opens the file through the ContentResolver
 * and picks a MIME type from the extension. serveFile then turns a single byte range into a 206 or
 * 416 reply. Without a range, it answers a matching If-None-Match with 304 and otherwise sends the
 * whole file with an ETag.
 */
package com.belneren.dlnaserver.server;

import android.content.Context;
import android.net.Uri;

import com.belneren.dlnaserver.server2.MediaContentDirectory;
import com.belneren.dlnaserver.service.MediaDatabaseContent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Serves media files whose paths are looked up in MediaDatabaseContent.pathCache by request path.
 */
public final class DlnaHttpServer extends HttpServer
{

    /**
     * Public and mutable; DlnaService reads it both to construct the server and in its error
     * toast.
     */
    public static Integer port = 8997;

    private Context context ;
    
    private static final Map<String,String> MIME_TYPES = new MimeTypes();

    /**
     * The host handed to the superclass is the current Wi-Fi IPv4 address string; the context is
     * kept for ContentResolver access in serve.
     */
    public DlnaHttpServer(int port, Context context)
    {
        super(DlnaService.getWifiIpAddress(context), port);
    		this.context = context;
    }
    
    private static HttpServer.Response createStreamResponse(HttpServer.Response.Status status, String contentType, InputStream content)
    {
    		HttpServer.Response response = new Response(status, contentType, content);
        // Every reply built by these two helpers, errors included, advertises byte-range support.
        response.addHeader("Accept-Ranges", "bytes");
        return response;
    }

    private static HttpServer.Response createStringResponse(HttpServer.Response.Status status, String contentType, String content)
    {
    		HttpServer.Response response = new Response(status, contentType, content);
        response.addHeader("Accept-Ranges", "bytes");
        return response;
    }

    /**
     * Takes an already opened inputStream and passes it into the reply body; an IOException
     * inside, such as one from skip, becomes a 403 reply.
     */
    private HttpServer.Response serveFile(Map<String, String> header, File file, InputStream inputStream, String mime)
    {
        HttpServer.Response response;
        final String RANGE_HEADER = "range";
        try
        {
            // Calculate etag
        		String etag = Integer.toHexString((file.getName() + file.lastModified() + file.length()).hashCode());

            // Support for (partial) content seeking. NO Multipart byte ranges supported
            long startFrom = 0;
            long endAt = -1;
            String range = header.get(RANGE_HEADER);

            if (range != null) {
                if (range.startsWith("bytes=")) {
                    range = range.substring("bytes=".length());
                    int minus = range.indexOf('-');
                    try {
                        // A digit must come before the first '-'. "bytes=200-499" gives 200 and
                        // 499. "bytes=100-" sets startFrom, then fails on the empty end, so endAt
                        // stays -1. "bytes=-500" parses nothing and leaves startFrom at 0.
                        if (minus > 0) {
                            startFrom = Long.parseLong(range.substring(0, minus));
                            endAt = Long.parseLong(range.substring(minus + 1));
                        }
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
            
					
            // Change return code and add Content-Range header when skipping is
            // requested
            long fileLen = file.length();
            // Any Range header leads here, even one not in bytes= form, because startFrom never
            // goes below 0; an unparsed range therefore becomes a 206 from byte 0.
            if (range != null && startFrom >= 0) {
                // For example, "bytes=1000-" on a 1000-byte file gets 416 with "bytes 0-0/1000".
                if (startFrom >= fileLen) {
                    response = createStringResponse(HttpServer.Response.Status.RANGE_NOT_SATISFIABLE, "text/plain", "");
                    response.addHeader("Content-Range", "bytes 0-0/" + fileLen);
                    response.addHeader("ETag", etag);
                } else {
                    if (endAt < 0 || endAt >= fileLen) {
                        // An open end (or one past the file) means the last byte, e.g. "bytes=100-"
                        // on a 1000-byte file gives "bytes 100-999/1000".
                        endAt = fileLen - 1;
                    }

                    inputStream.skip(startFrom);

                    response = createStreamResponse(HttpServer.Response.Status.PARTIAL_CONTENT, mime, inputStream);
                    response.addHeader("Content-Range", "bytes " + startFrom + "-" + endAt + "/" + fileLen);
                    response.addHeader("ETag", etag);
                }
            } else {
            	
                // An empty 304 goes out only when the client's tag exactly equals the current one.
                if (etag.equals(header.get("if-none-match")))
                    response = createStringResponse(HttpServer.Response.Status.NOT_MODIFIED, mime, "");
                else {
                    response = createStreamResponse(HttpServer.Response.Status.OK, mime, inputStream);
                    response.addHeader("ETag", etag);
                }
            }
        } catch (IOException ioe) {
            response = createStringResponse(HttpServer.Response.Status.FORBIDDEN, "text/plain", "FORBIDDEN: Reading file failed.");
        }

        return response;
    }
    
    @Override
    public Response serve(HttpSession session)
    {
    		Map<String, String> header = session.getHeaders();
        String uri = session.getUri();
        
        try{
        	
        	File f = null;
        	header = Collections.unmodifiableMap(header);

	        session.parseBody();
	
	        // Drops the leading slash, then URL-decodes to get the pathCache key, e.g. "/a%20b" gives
	        // "a b".
	        String param = uri.replaceFirst("/", "");
	        
	        Object cachedPath = MediaDatabaseContent.pathCache.get(URLDecoder.decode(param));
	        // Only paths already present in pathCache are served; any other request is a 404
	        // before the filesystem is touched.
	        if (cachedPath == null) {
	        	return createStringResponse(HttpServer.Response.Status.NOT_FOUND, "text/plain", "Error 404, file not found.");
	        }
	        String filePath = cachedPath.toString();
	        
        	LOGGER.fine("Browsing result count: >>>>" + filePath);
        	
    			// uri2 is a normalized copy used only for screening and for the extension, e.g.
    			// "/sdcard/Music/a.MP3?x=1" becomes "/sdcard/Music/a.MP3"; the file is opened from
    			// filePath as stored.
    			String uri2 = filePath.trim().replace(File.separatorChar, '/');
    			if (uri2.indexOf('?') >= 0) {
    				uri2 = uri2.substring(0, uri2.indexOf('?'));
    			}
    			if (uri2.startsWith("src/main") || uri2.endsWith("src/main") || uri2.contains("../")) {
    				// Reject source paths and relative paths
    				return createStringResponse(HttpServer.Response.Status.FORBIDDEN, "text/plain", "FORBIDDEN: cannot list directory for security reasons.");
    			}
    			
    			if (uri2.startsWith("/")) {
    				uri2.substring(1);
    			}
    			
    			f = new File(filePath);
				
	        // A missing or unreadable file makes this throw FileNotFoundException, which is an
	        // IOException, so the request ends in the 500 handler.
	        InputStream inputStream = context.getContentResolver().openInputStream(Uri.fromFile(f));
	        
	        String mimeTypeForFile = null;
    			// The extension is the text after the last dot, lowercased before lookup, e.g.
    			// "clip.MKV" looks up "mkv".
    			int dot = uri2.lastIndexOf('.');
    			if (dot >= 0) {
    				mimeTypeForFile = MIME_TYPES.get(uri2.substring(dot + 1).toLowerCase());
    			}
	        	
	
	        	if (null == mimeTypeForFile) {
	        		mimeTypeForFile = "application/octet-stream";
	        	}
	        	// Browsers get confused without extension
	
	        	final Response response = serveFile(header, f, inputStream, mimeTypeForFile);
	        	return response == null ? createStringResponse(HttpServer.Response.Status.NOT_FOUND, "text/plain", "Error 404, file not found.") : response;
	        } catch(IOException e){
	        	// Any IOException from the try block becomes a 500 whose body includes the
	        	// exception message.
	        	return createStringResponse(HttpServer.Response.Status.INTERNAL_ERROR, "text/plain", "INTERNAL ERRROR: " + e.getMessage());
	        }
    }
    
    /**
     * The logger.
     */
    private static final Logger LOGGER = Logger.getLogger(MediaContentDirectory.class.getName());
}
