#!/usr/bin/env python3
"""Stand-in for the site's app endpoints, which can't be had here.

GET  /wp-json/wooapp/v1/user_app_config   answers the JSON object of site/user_app_config.json
POST /wp-json/wooapp/v1/update_fcm_token/ records and prints the form fields, answers 200
GET  any other path                       serves the file of that name from site/files/
It listens on localhost, on the port that plugin_url in src/main/res/values/strings.xml names.
"""
import json, os, re, sys, urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
STRINGS = os.path.join(HERE, '..', 'src', 'main', 'res', 'values', 'strings.xml')
received_tokens = []


class Site(BaseHTTPRequestHandler):
    def answer(self, code, body, content_type):
        self.send_response(code)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        path = urllib.parse.urlparse(self.path).path
        if path == '/wp-json/wooapp/v1/user_app_config':
            with open(os.path.join(HERE, 'site', 'user_app_config.json'), 'rb') as f:
                return self.answer(200, f.read(), 'application/json')
        name = os.path.basename(path)
        file = os.path.join(HERE, 'site', 'files', name)
        if name and os.path.isfile(file):
            with open(file, 'rb') as f:
                return self.answer(200, f.read(), 'application/octet-stream')
        self.answer(404, b'not found', 'text/plain')

    def do_POST(self):
        path = urllib.parse.urlparse(self.path).path
        if path != '/wp-json/wooapp/v1/update_fcm_token/':
            return self.answer(404, b'not found', 'text/plain')
        length = int(self.headers.get('Content-Length', 0))
        fields = dict(urllib.parse.parse_qsl(self.rfile.read(length).decode()))
        received_tokens.append(fields)
        print('update_fcm_token:', json.dumps(fields), 'X-User-ID:', self.headers.get('X-User-ID'), flush=True)
        self.answer(200, b'{"success":true}', 'application/json')


def main():
    with open(STRINGS) as f:
        url = re.search(r'name="plugin_url"[^>]*>([^<]*)<', f.read()).group(1).strip()
    port = urllib.parse.urlparse(url).port or 80
    server = ThreadingHTTPServer(('localhost', port), Site)
    print(f'site stand-in on {url}', flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    sys.exit(main())
