/*
 * Fixed table from extension to MIME type, filled once in the constructor. Keys are lowercase with
 * no dot and are matched exactly, so callers must lowercase first, as MediaUtils.getMimeType does;
 * an unknown extension gives null from get. Each instance is its own map and could be changed
 * after construction.
 */
package com.belneren.dlnaserver.server;

import java.util.HashMap;

/**
 * Lowercase file extension (without the dot) to MIME type, for the DLNA HTTP server.
 */
public final class MimeTypes extends HashMap<String, String> {

    /**
     * Several extensions share a type, e.g. mp4 and m4v, or jpg and jpeg; srt subtitles are sent
     * as text/plain.
     */
    public MimeTypes() {
        put("mp4", "video/mp4");
        put("m4v", "video/mp4");
        put("mkv", "video/x-matroska");
        put("avi", "video/x-msvideo");
        put("3gp", "video/3gpp");
        put("webm", "video/webm");
        put("mov", "video/quicktime");
        put("wmv", "video/x-ms-wmv");
        put("flv", "video/x-flv");
        put("mpg", "video/mpeg");
        put("mpeg", "video/mpeg");
        put("ts", "video/mp2t");
        put("mp3", "audio/mpeg");
        put("m4a", "audio/mp4");
        put("aac", "audio/aac");
        put("ogg", "audio/ogg");
        put("flac", "audio/flac");
        put("wav", "audio/x-wav");
        put("wma", "audio/x-ms-wma");
        put("jpg", "image/jpeg");
        put("jpeg", "image/jpeg");
        put("png", "image/png");
        put("gif", "image/gif");
        put("bmp", "image/bmp");
        put("webp", "image/webp");
        put("srt", "text/plain");
        put("txt", "text/plain");
        put("html", "text/html");
        put("htm", "text/html");
        put("xml", "text/xml");
        put("pdf", "application/pdf");
    }
}
