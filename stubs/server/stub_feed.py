"""Stand-in for the magazine's feed server (www.site.example, www.news-feed.example), computed
from <data>/feed.json on each request, so that a run can swap the file for its own:

  GET /flux/J/categ/{id}                the sub-rubriques of rubrique {id} (0: the top-level ones)
  GET /flux/J/actus/{id}/no-15[/{n}]    the articles of {id} and of its sub-rubriques, newest
                                        first, 15 from offset n
  GET /images/{name}                    <data>/images/{name}

A rubrique id that the data doesn't hold answers 404, as a real server does for an unknown
rubrique.
"""
import json
import os
import re

HOSTS = ('www.site.example', 'www.news-feed.example')
DATA = None  # set by stub_server
PAGE_SIZE = 15


def load_feed():
    with open(os.path.join(DATA, 'feed.json'), encoding='utf-8') as f:
        return json.load(f)


def categ(feed, rubrique_id):
    fields = ('id_rubrique', 'libelle', 'description', 'urlSite', 'divers')
    children = [{k: r[k] for k in fields} for r in feed['rubriques'] if r['parent'] == rubrique_id]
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


def known(feed, rubrique_id):
    return rubrique_id == 0 or any(r['id_rubrique'] == rubrique_id for r in feed['rubriques'])


def handle(request):
    feed = load_feed()
    m = re.fullmatch(r'/flux/J/categ/(\d+)', request.route)
    if m and known(feed, int(m.group(1))):
        return request.send(200, categ(feed, int(m.group(1))))
    m = re.fullmatch(r'/flux/J/actus/(\d+)/no-15(?:/(\d+))?', request.route)
    if m and known(feed, int(m.group(1))):
        return request.send(200, actus(feed, int(m.group(1)), int(m.group(2) or 0)))
    m = re.fullmatch(r'/images/([\w.-]+)', request.route)
    if m and os.path.isfile(os.path.join(DATA, 'images', m.group(1))):
        with open(os.path.join(DATA, 'images', m.group(1)), 'rb') as f:
            return request.send(200, f.read(), 'image/png')
    return False
