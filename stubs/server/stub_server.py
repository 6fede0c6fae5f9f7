#!/usr/bin/env python3
"""Stand-in servers for the hosts that the app calls (README, "Stand-ins").

The JVM reaches them through stubs/hosts (-Djdk.net.hosts.file), which points the hosts named in
the code at 127.0.0.1. Usage: stub_server.py [data folder]; the folder defaults to stubs/data.

Feed server (www.site.example, www.news-feed.example), computed from <data>/feed.json on each
request:
  GET /flux/J/categ/{id}                the sub-rubriques of rubrique {id} (0: the top-level ones)
  GET /flux/J/actus/{id}/no-15[/{n}]    the articles of {id} and of its sub-rubriques, newest
                                        first, 15 from offset n
  GET /images/{name}                    <data>/images/{name}
"""
import json
import os
import re
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

DATA = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else os.path.join(os.path.dirname(__file__), '..', 'data'))
PAGE_SIZE = 15
FEED_HOSTS = ('www.site.example', 'www.news-feed.example')


def load_feed():
    with open(os.path.join(DATA, 'feed.json'), encoding='utf-8') as f:
        return json.load(f)


def rubrique_fields(rubrique):
    return {k: rubrique[k] for k in ('id_rubrique', 'libelle', 'description', 'urlSite', 'divers')}


def categ(feed, rubrique_id):
    children = [rubrique_fields(r) for r in feed['rubriques'] if r['parent'] == rubrique_id]
    return {'rubriques': {'listes': children}}


def actus(feed, rubrique_id, offset):
    by_id = {r['id_rubrique']: r for r in feed['rubriques']}

    def ancestors(rid):
        while rid in by_id:
            yield rid
            rid = by_id[rid]['parent']

    articles = [a for a in feed['articles'] if rubrique_id in ancestors(a['rubrique'])]
    articles.sort(key=lambda a: a['date'], reverse=True)
    items = []
    for article in articles[offset:offset + PAGE_SIZE]:
        sub = by_id[article['rubrique']]
        master = by_id[list(ancestors(sub['id_rubrique']))[-1]]
        content = {k: v for k, v in article.items() if k != 'rubrique'}
        items.append({'category': {'id': master['id_rubrique'], 'name': master['libelle'], 'divers': master['divers'],
                                   'subcategory': [{'id': sub['id_rubrique'], 'name': sub['libelle'],
                                                    'divers': sub['divers'], 'content': [content]}]}})
    return items


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def host(self):
        return (self.headers.get('Host') or '').split(':')[0]

    def send(self, status, body, content_type='application/json; charset=utf-8'):
        if not isinstance(body, bytes):
            body = json.dumps(body, ensure_ascii=False).encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        path = self.path.split('?')[0]
        if self.host() in FEED_HOSTS:
            m = re.fullmatch(r'/flux/J/categ/(\d+)', path)
            if m:
                return self.send(200, categ(load_feed(), int(m.group(1))))
            m = re.fullmatch(r'/flux/J/actus/(\d+)/no-15(?:/(\d+))?', path)
            if m:
                return self.send(200, actus(load_feed(), int(m.group(1)), int(m.group(2) or 0)))
            m = re.fullmatch(r'/images/([\w.-]+)', path)
            if m and os.path.isfile(os.path.join(DATA, 'images', m.group(1))):
                with open(os.path.join(DATA, 'images', m.group(1)), 'rb') as f:
                    return self.send(200, f.read(), 'image/png')
        self.send(404, {'error': 'not found'})

    def log_message(self, fmt, *args):
        sys.stderr.write('stub %s %s\n' % (self.host(), fmt % args))


if __name__ == '__main__':
    server = ThreadingHTTPServer(('127.0.0.1', 80), Handler)
    print('stub server on port 80, data ' + DATA, flush=True)
    server.serve_forever()
