#!/usr/bin/env python3
"""Stand-in for the app's theme server (ws_applock.asmx at www.themeserver.example), which cannot
be had. It answers the SOAP 1.1 methods get_name_as_asked and get_id_as_asked (namespace
ns_applock) with the names and package ids listed in themes.txt, .NET style, and serves
preview.jpg as /applock/<name>.jpg for each listed name. The app reaches it as its HTTP proxy
(Java's http.proxyHost/http.proxyPort), so requests carry the full URL.

    python3 stubs/themeserver/theme_server.py [port [data file]]

It prints the port it listens on (port 0 picks a free one). While the data file cannot be read,
both methods answer with a soap:Server fault.
"""
import os
import sys
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from xml.etree import ElementTree
from xml.sax.saxutils import escape

HERE = os.path.dirname(os.path.abspath(__file__))
ENV = 'http://schemas.xmlsoap.org/soap/envelope/'
NS = 'ns_applock'
METHODS = ['get_name_as_asked', 'get_id_as_asked']
DATA = sys.argv[2] if len(sys.argv) > 2 else os.path.join(HERE, 'themes.txt')


def themes():
    with open(DATA, encoding='utf-8') as f:
        return [line.split() for line in f if line.strip() and not line.startswith('#')]


class Handler(BaseHTTPRequestHandler):
    def reply(self, status, ctype, data):
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def soap(self, status, content):
        xml = ('<?xml version="1.0" encoding="utf-8"?><soap:Envelope xmlns:soap="%s"><soap:Body>%s'
               '</soap:Body></soap:Envelope>' % (ENV, content))
        self.reply(status, 'text/xml; charset=utf-8', xml.encode('utf-8'))

    def fault(self, code, text):
        self.soap(500, '<soap:Fault><faultcode>%s</faultcode><faultstring>%s</faultstring></soap:Fault>'
                  % (code, escape(text)))

    def do_GET(self):
        path = urllib.parse.unquote(urllib.parse.urlsplit(self.path).path)
        name = path[len('/applock/'):-len('.jpg')]
        try:
            known = path.startswith('/applock/') and path.endswith('.jpg') and any(t[0] == name for t in themes())
        except OSError:
            known = False
        if not known:
            return self.reply(404, 'text/plain', b'not found')
        with open(os.path.join(HERE, 'preview.jpg'), 'rb') as f:
            self.reply(200, 'image/jpeg', f.read())

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get('Content-Length', 0)))
        if not urllib.parse.urlsplit(self.path).path.endswith('/ws_applock.asmx'):
            return self.reply(404, 'text/plain', b'not found')
        method = self.headers.get('SOAPAction', '').strip('"')[len(NS) + 1:]
        try:
            request = ElementTree.fromstring(body).find('{%s}Body' % ENV)[0].tag
        except (ElementTree.ParseError, TypeError, IndexError):
            request = None
        if method not in METHODS or request != '{%s}%s' % (NS, method):
            return self.fault('soap:Client', 'Server did not recognize the request')
        try:
            values = [t[METHODS.index(method)] for t in themes()]
        except OSError as e:
            return self.fault('soap:Server', 'Cannot read the theme list: %s' % e)
        strings = ''.join('<string>%s</string>' % escape(v) for v in values)
        self.soap(200, '<{0}Response xmlns="{1}"><{0}Result>{2}</{0}Result></{0}Response>'.format(method, NS, strings))


if __name__ == '__main__':
    server = ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1]) if len(sys.argv) > 1 else 8080), Handler)
    print(server.server_address[1], flush=True)
    server.serve_forever()
