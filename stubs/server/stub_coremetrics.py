"""Stand-in for the Coremetrics tag collector that TaggingRequest sends to: the caller's client URL
(here on tags.site.example; the path is the caller's) and the reachability host
data.coremetrics.com, which TaggingRequest only connects to on port 80.

  GET <any path>?ci=...&tid=...   a tag: kept, in the order received; answers {"kept": n}
  GET /tags                       the tags kept since the server started, oldest first, each as
                                  {"path": ..., "params": {name: value}} (values decoded)
"""
import threading
from urllib.parse import parse_qsl

HOSTS = ('tags.site.example', 'data.coremetrics.com')
DATA = None  # set by stub_server; unused

TAGS = []
LOCK = threading.Lock()


def handle(request):
    if request.command != 'GET':
        return False
    if request.route == '/tags':
        with LOCK:
            return request.send(200, list(TAGS))
    query = request.path.split('?', 1)[1] if '?' in request.path else ''
    params = dict(parse_qsl(query, keep_blank_values=True))
    if 'ci' not in params or 'tid' not in params:
        return False
    with LOCK:
        TAGS.append({'path': request.route, 'params': params})
        kept = len(TAGS)
    return request.send(200, {'kept': kept})
