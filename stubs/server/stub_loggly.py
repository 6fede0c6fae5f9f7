"""Stand-in for Loggly's bulk log service (logs-01.loggly.com, reached over https), to which the
Sync2Ad SDK's LogglyServiceClient sends its buffered log lines:

  POST /bulk/{token}/tag/{tags}   a batch: the body's lines are the events; kept with the token and
                                  the comma-separated tags; answers {"response": "ok"}
  GET  /bulk                      the batches kept since the server started, oldest first, each as
                                  {"token": ..., "tags": [...], "events": [line, ...]}
"""
import re
import threading
from urllib.parse import unquote

HOSTS = ('logs-01.loggly.com',)
DATA = None  # set by stub_server; unused

BATCHES = []
LOCK = threading.Lock()


def handle(request):
    if request.command == 'GET' and request.route == '/bulk':
        with LOCK:
            return request.send(200, list(BATCHES))
    m = re.fullmatch(r'/bulk/([^/]+)/tag/([^/]+)/?', request.route)
    if request.command != 'POST' or not m:
        return False
    events = [line for line in request.body().decode('utf-8').split('\n') if line.strip()]
    with LOCK:
        BATCHES.append({'token': unquote(m.group(1)), 'tags': unquote(m.group(2)).split(','), 'events': events})
    return request.send(200, {'response': 'ok'})
