"""Stand-in for the magazine's user / carnet web service (www.magazine.example and
www.app-backend.example), with its own store of users, children, carnets and events, seeded from
<data>/user/store.json when the server starts and changed by the requests:

  POST /webservices/flux/user      form fields (multipart for createevent): action, USER_ID,
                                   ENF_ID[, CDB_ID[, EVE_ID]], key
      createcdb-webwagmmappli      a new carnet for the child: {"INFO_ID": 1, "CDB_ID": n}
      enfsup-webwagmmappli         removes the child: {"INFO_ID": 1}
      supprevent-webwagmmappli     removes the event EVE_ID: {"INFO_ID": 1}
      createevent-webwagmmappli    keeps an event (eventDate, eventTitre, id_thema, photo1):
                                   {"INFO_ID": 1, "EVE_ID": "n"}
  GET  /webservices/flux/user      the store as it is now (photos as URLs), for a run to read
  GET  /webservices/photos/{name}  a photo of the store

`key` is the MD5 (lowercase hex) of the lower-cased action, the ids in the order above and the
secret of the request's host (<data>/user/settings.json). A wrong key answers {"INFO_ID": 2}, an
unknown action {"INFO_ID": 3}, a user, child, carnet or event that the store doesn't hold
{"INFO_ID": 4}; the store is then left as it was.
"""
import copy
import hashlib
import json
import os
import re
import threading
import urllib.parse

HOSTS = ('www.magazine.example', 'www.app-backend.example')
DATA = None  # set by stub_server

WRONG_KEY, UNKNOWN_ACTION, UNKNOWN_ID = 2, 3, 4
SIGNED = {
    'createcdb-webwagmmappli': ('USER_ID', 'ENF_ID'),
    'enfsup-webwagmmappli': ('USER_ID', 'ENF_ID'),
    'supprevent-webwagmmappli': ('USER_ID', 'ENF_ID', 'CDB_ID', 'EVE_ID'),
    'createevent-webwagmmappli': ('USER_ID', 'ENF_ID', 'CDB_ID'),
}

lock = threading.Lock()
store = None   # {"users": [...]}, loaded on the first request
photos = {}    # photo name -> (bytes, content type)
last = {}      # the last CDB_ID and EVE_ID given


class Unknown(Exception):
    pass


def read(name, mode='r'):
    with open(os.path.join(DATA, 'user', name), mode) as f:
        return f.read()


def load():
    global store
    store = json.loads(read('store.json'))
    last.update(CDB_ID=0, EVE_ID=0)
    for user in store['users']:
        for child in user['children']:
            last['CDB_ID'] = max(last['CDB_ID'], child.get('CDB_ID', 0))
            last['EVE_ID'] = max([last['EVE_ID']] + [int(e['id']) for e in child.get('events', [])])
            for event in child.get('events', []):
                for name in event['photos']:
                    photos[name] = (read(name, 'rb'), 'image/png')


def fields(request):
    """The request's form fields, as text; a part with a file name stays bytes."""
    body = request.body()
    content_type = request.headers.get('Content-Type', '')
    m = re.search(r'boundary="?([^";]+)"?', content_type)
    if not m:
        return {k: v[0] for k, v in urllib.parse.parse_qs(body.decode('latin-1'), encoding='latin-1').items()}
    values = {}
    for part in body.split(b'--' + m.group(1).encode())[1:-1]:
        head, _, content = part[2:].partition(b'\r\n\r\n')
        content = content[:-2]  # the CRLF before the next boundary
        name = re.search(rb'name="([^"]*)"', head).group(1).decode()
        values[name] = content if b'filename=' in head else content.decode('utf-8')
    return values


def find(values, *names):
    """The user, child and event that the request's ids name; Unknown when one isn't held."""
    found = []
    user = next((u for u in store['users'] if u['USER_ID'] == values.get('USER_ID')), None)
    if user is None:
        raise Unknown()
    found.append(user)
    if 'ENF_ID' in names:
        child = next((c for c in user['children'] if str(c['ENF_ID']) == values.get('ENF_ID')), None)
        if child is None:
            raise Unknown()
        found.append(child)
    if 'CDB_ID' in names and str(child.get('CDB_ID')) != values.get('CDB_ID'):
        raise Unknown()
    if 'EVE_ID' in names:
        event = next((e for e in child.get('events', []) if e['id'] == values.get('EVE_ID')), None)
        if event is None:
            raise Unknown()
        found.append(event)
    return found


def next_id(key):
    last[key] += 1
    return last[key]


def act(action, values):
    signed = SIGNED[action]
    if action == 'createcdb-webwagmmappli':
        user, child = find(values, *signed)
        if 'CDB_ID' not in child:
            child['CDB_ID'] = next_id('CDB_ID')
            child['events'] = []
        return {'INFO_ID': 1, 'CDB_ID': child['CDB_ID']}
    if action == 'enfsup-webwagmmappli':
        user, child = find(values, *signed)
        user['children'].remove(child)
        return {'INFO_ID': 1}
    if action == 'supprevent-webwagmmappli':
        user, child, event = find(values, *signed)
        child['events'].remove(event)
        return {'INFO_ID': 1}
    user, child = find(values, *signed)
    event = {'id': str(next_id('EVE_ID')), 'titre': values.get('eventTitre', ''),
             'DATE_EVENT': values.get('eventDate', ''), 'id_thema': values.get('id_thema', ''), 'photos': []}
    if 'photo1' in values:
        name = event['id'] + '-1.jpg'
        photos[name] = (values['photo1'], 'image/jpeg')
        event['photos'].append(name)
    child['events'].append(event)
    return {'INFO_ID': 1, 'EVE_ID': event['id']}


def answer(request):
    values = fields(request)
    action = values.get('action', '')
    if action not in SIGNED:
        return {'INFO_ID': UNKNOWN_ACTION}
    secret = json.loads(read('settings.json'))['secrets'][request.host]
    signed = action.lower() + ''.join(values.get(name, '') for name in SIGNED[action]) + secret
    if values.get('key') != hashlib.md5(signed.encode('utf-8')).hexdigest():
        return {'INFO_ID': WRONG_KEY}
    try:
        return act(action, values)
    except Unknown:
        return {'INFO_ID': UNKNOWN_ID}


def listing(host):
    shown = copy.deepcopy(store)
    for user in shown['users']:
        for child in user['children']:
            for event in child.get('events', []):
                event['photos'] = ['http://%s/webservices/photos/%s' % (host, name) for name in event['photos']]
    return shown


def handle(request):
    with lock:
        if store is None:
            load()
        if request.route == '/webservices/flux/user':
            return request.send(200, answer(request) if request.command == 'POST' else listing(request.host))
        m = re.fullmatch(r'/webservices/photos/([\w.-]+)', request.route)
        if m and m.group(1) in photos:
            return request.send(200, *photos[m.group(1)])
    return False
