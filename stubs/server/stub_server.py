#!/usr/bin/env python3
"""Stand-in servers for the hosts that the app and its libraries call (README, "Stand-ins").

The JVM reaches them through stubs/hosts (-Djdk.net.hosts.file), which points the hosts named in
the code at 127.0.0.1; this server answers on port 80 and hands each request to the module
stub_*.py beside it that names the request's Host in its HOSTS. A module answers in
handle(request) with request.send(status, body[, content type]).

Usage: stub_server.py [data folder [certificate key]]; the folder (default stubs/data) holds the
modules' data. Given a certificate and its key (PEM files; the build makes them for the hosts of
its stub.tls.hosts property), the same requests are also served over https on port 443.
"""
import glob
import importlib
import json
import os
import ssl
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else os.path.join(HERE, '..', 'data'))


class Request(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'
    routes = {}

    @property
    def host(self):
        return (self.headers.get('Host') or '').split(':')[0]

    @property
    def route(self):
        """The path without its query."""
        return self.path.split('?')[0]

    def body(self):
        return self.rfile.read(int(self.headers.get('Content-Length') or 0))

    def send(self, status, body, content_type='application/json; charset=utf-8'):
        if not isinstance(body, bytes):
            body = json.dumps(body, ensure_ascii=False).encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def dispatch(self):
        module = self.routes.get(self.host)
        if module is None or module.handle(self) is False:
            self.send(404, {'error': 'not found'})

    do_GET = do_POST = do_PUT = do_DELETE = dispatch

    def log_message(self, fmt, *args):
        sys.stderr.write('stub %s %s\n' % (self.host, fmt % args))


def load_modules():
    sys.path.insert(0, HERE)
    for path in sorted(glob.glob(os.path.join(HERE, 'stub_*.py'))):
        if path == os.path.abspath(__file__):
            continue
        module = importlib.import_module(os.path.basename(path)[:-3])
        module.DATA = DATA
        for host in module.HOSTS:
            Request.routes[host] = module


if __name__ == '__main__':
    load_modules()
    server = ThreadingHTTPServer(('127.0.0.1', 80), Request)
    if len(sys.argv) > 3:
        tls = ThreadingHTTPServer(('127.0.0.1', 443), Request)
        context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        context.load_cert_chain(sys.argv[2], sys.argv[3])
        tls.socket = context.wrap_socket(tls.socket, server_side=True)
        threading.Thread(target=tls.serve_forever, daemon=True).start()
        print('stub server on port 443 too, certificate %s' % sys.argv[2], flush=True)
    print('stub server on port 80, data %s, hosts %s' % (DATA, ' '.join(sorted(Request.routes))), flush=True)
    server.serve_forever()
