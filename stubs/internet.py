#!/usr/bin/env python3
"""Stand-in "internet" for the app's outside servers, used by the tests and the start only.

An HTTP proxy on 127.0.0.1 (port given as the argument). The app's JVM reaches it through its own network
settings (surefire's argLine in app/pom.xml): `jdk.net.hosts.file=stubs/hosts` resolves every served host to a
public address no packet ever goes to, `http(s).proxyHost/Port` send `GET http://host/path` and
`CONNECT host:443` here, and `javax.net.ssl.trustStore=stubs/ca.p12` trusts the certificate it speaks TLS
with inside a CONNECT tunnel (server.pem, made by make-certs.sh for every host in ./hosts).

It stands in for the playlist hosts and default feeds, the EPG hosts, the stream host, the AI providers and the
update server. What it serves, by host and path:
- files under www/<host>/<path>, as they are (playlists, models list, ...); any other path answers 404;
- <stream host>/<name>/index.m3u8: a live HLS stream (master playlist, then a sliding media playlist over
  the one short segment www/live.iptv.example/seg.ts); a <name> starting with "dead" drops the connection. The
  stream hosts are live.iptv.example (the playlists' streams) and the four hosts of the catalogue's built-in
  sources (src/main/assets/channels.json), where the streams of GONE answer 404;
- the XMLTV EPG (epg.io.vn/epgc.xml), with programmes around the time of the request (epg.txt), and the same
  feed cut off half way, as a broken download would end (epg.io.vn/epgc-cut.xml);
- the routes that other modules of this folder register (ai.py: chat completions and generateContent).
Each request is printed as one line: method, URL, status.
"""
import datetime
import email.utils
import gzip
import http.server
import mimetypes
import os
import re
import socketserver
import ssl
import sys
import threading
import time
import urllib.parse

HERE = os.path.dirname(os.path.abspath(__file__))
WWW = os.path.join(HERE, "www")
SEGMENT_SECONDS = 2
ROUTES = []  # (hosts, compiled path pattern, method, handler(request, match) -> (status, content type, body))
STREAM_HOSTS = ("live.iptv.example", "fptplay.iptv.example", "hls.fptplay.iptv.example",
                "livecdn.fptplay.iptv.example", "vtvdigital.iptv.example")
# The catalogue's streams that are down: source 1 of VTV7 (which then plays from source 2), four channels of
# source 3 and eight of source 4, so that the source health check shows a green, a yellow and a red source.
GONE = {"fptplay.iptv.example/vtv7"} | {"livecdn.fptplay.iptv.example/" + name for name in (
    "vtv8", "vtv9", "vtv-cantho", "vtv-today")} | {"vtvdigital.iptv.example/" + name for name in (
    "vtv5", "vtv5-taynambo", "vtv5-taynguyen", "vtv7", "vtv8", "vtv9", "vtv-cantho", "vtv-today")}


def route(hosts, pattern, method="GET"):
    def register(handler):
        ROUTES.append(((hosts,) if isinstance(hosts, str) else hosts, re.compile(pattern), method, handler))
        return handler
    return register


class Drop(Exception):
    """Raised by a route to close the connection without an answer (a dead host)."""


@route(STREAM_HOSTS, r"/(?P<name>[^/]+)/index\.m3u8")
def master_playlist(request, match):
    if match.group("name").startswith("dead"):
        raise Drop()
    if request.host + "/" + match.group("name") in GONE:
        return 404, "text/plain", "Not Found"
    body = ("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=250000,RESOLUTION=320x180,FRAME-RATE=25.000,"
            "CODECS=\"avc1.42c00c,mp4a.40.2\"\nlive.m3u8\n")
    return 200, "application/vnd.apple.mpegurl", body


@route(STREAM_HOSTS, r"/(?P<name>[^/]+)/live\.m3u8")
def media_playlist(request, match):
    # A live window of three segments that slides with the clock; each is the same short segment, so each
    # starts a new discontinuity.
    first = int(time.time() // SEGMENT_SECONDS) - 3
    lines = ["#EXTM3U", "#EXT-X-VERSION:3", "#EXT-X-TARGETDURATION:%d" % SEGMENT_SECONDS,
             "#EXT-X-MEDIA-SEQUENCE:%d" % first, "#EXT-X-DISCONTINUITY-SEQUENCE:%d" % first]
    for n in range(first, first + 3):
        lines += ["#EXT-X-DISCONTINUITY", "#EXTINF:%d.0," % SEGMENT_SECONDS, "/seg.ts?n=%d" % n]
    return 200, "application/vnd.apple.mpegurl", "\n".join(lines) + "\n"


@route(STREAM_HOSTS, r"/seg\.ts")
def segment(request, match):
    with open(os.path.join(WWW, "live.iptv.example", "seg.ts"), "rb") as f:
        return 200, "video/mp2t", f.read()


def epg_xml():
    """XMLTV for the channels of epg.txt: hour-long programmes from yesterday to tomorrow, local time +07:00."""
    zone = datetime.timezone(datetime.timedelta(hours=7))
    now = datetime.datetime.now(zone).replace(minute=0, second=0, microsecond=0)
    out = ['<?xml version="1.0" encoding="UTF-8"?>', "<tv>"]
    programmes = []
    with open(os.path.join(HERE, "epg.txt"), encoding="utf-8") as f:
        for line in f:
            if not line.strip() or line.startswith("#"):
                continue
            channel_id, name, titles = line.rstrip("\n").split("|")
            titles = titles.split(";")
            out.append('<channel id="%s"><display-name>%s</display-name></channel>' % (channel_id, name))
            for hour in range(-24, 25):
                start = now + datetime.timedelta(hours=hour)
                title = titles[(start.hour + len(channel_id)) % len(titles)]
                programmes.append('<programme channel="%s" start="%s" stop="%s"><title>%s</title></programme>' % (
                    channel_id, start.strftime("%Y%m%d%H%M%S %z"),
                    (start + datetime.timedelta(hours=1)).strftime("%Y%m%d%H%M%S %z"), title))
    return "\n".join(out + programmes + ["</tv>"]) + "\n"


@route("epg.io.vn", r"/epgc\.xml")
def epg(request, match):
    return 200, "application/xml", epg_xml()


@route("epg.io.vn", r"/epgc-cut\.xml")
def epg_cut(request, match):
    feed = epg_xml()
    return 200, "application/xml", feed[:len(feed) // 2]


@route("epg.pw", r"/xmltv/epg_VN\.xml\.gz")
def epg_gz(request, match):
    return 200, "application/gzip", gzip.compress(epg_xml().encode("utf-8"))


PRINTING = threading.Lock()


def say(line):
    """Prints one line whole, so that the lines of concurrent requests never run together."""
    with PRINTING:
        sys.stdout.write(line + "\n")
        sys.stdout.flush()


class Handler(http.server.BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    tunnel_host = None  # set on the handler of a CONNECT tunnel

    def log_message(self, fmt, *args):
        pass

    def do_CONNECT(self):
        host = self.path.split(":")[0]
        self.send_response(200)
        self.end_headers()
        self.wfile.flush()
        context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        context.load_cert_chain(os.path.join(HERE, "server.pem"), os.path.join(HERE, "server.key"))
        try:
            tls = context.wrap_socket(self.connection, server_side=True)
        except (ssl.SSLError, OSError) as e:
            say("TLS %s failed: %s" % (host, e))
            self.close_connection = True
            return
        type("Tunnel", (Handler,), {"tunnel_host": host})(tls, self.client_address, self.server)
        self.close_connection = True

    def answer(self, method):
        if self.tunnel_host:
            host, path, scheme = self.tunnel_host, self.path, "https"
        else:
            parts = urllib.parse.urlsplit(self.path)
            host, scheme = parts.hostname or self.headers.get("Host", "").split(":")[0], parts.scheme or "http"
            path = parts.path + ("?" + parts.query if parts.query else "")
        length = int(self.headers.get("Content-Length") or 0)
        self.body = self.rfile.read(length) if length else b""
        self.host, self.url_path = host, urllib.parse.urlsplit(path).path
        try:
            status, content_type, body = self.find(method, host, self.url_path)
        except Drop:
            say("%s %s://%s%s dropped" % (method, scheme, host, path))
            self.close_connection = True
            return
        if isinstance(body, str):
            body = body.encode("utf-8")
        say("%s %s://%s%s %d" % (method, scheme, host, path, status))
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.send_header("Date", email.utils.formatdate(usegmt=True))
        self.end_headers()
        if method != "HEAD":
            self.wfile.write(body)

    def find(self, method, host, path):
        for route_hosts, pattern, route_method, handler in ROUTES:
            match = pattern.fullmatch(path)
            if host in route_hosts and match and method in (route_method, "HEAD" if route_method == "GET" else None):
                return handler(self, match)
        file = os.path.normpath(os.path.join(WWW, host, path.lstrip("/")))
        if method in ("GET", "HEAD") and file.startswith(WWW + os.sep) and os.path.isfile(file):
            with open(file, "rb") as f:
                return 200, mimetypes.guess_type(file)[0] or "application/octet-stream", f.read()
        return 404, "text/plain", "Not Found"

    def do_GET(self):
        self.answer("GET")

    def do_HEAD(self):
        self.answer("HEAD")

    def do_POST(self):
        self.answer("POST")


class Server(socketserver.ThreadingMixIn, http.server.HTTPServer):
    daemon_threads = True


if __name__ == "__main__":
    sys.path.insert(0, HERE)
    for module in ("ai", "update"):
        if os.path.exists(os.path.join(HERE, module + ".py")):
            __import__(module).register(route)
    mimetypes.add_type("audio/x-mpegurl", ".m3u")
    mimetypes.add_type("video/mp2t", ".ts")
    server = Server(("127.0.0.1", int(sys.argv[1])), Handler)
    print("stand-in internet on 127.0.0.1:%d" % server.server_address[1], flush=True)
    server.serve_forever()
