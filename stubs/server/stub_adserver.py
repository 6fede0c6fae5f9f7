"""Stand-in for the Sync2Ad ad server (ads.adserver.example), served from <data>/adserver/ as it
is on each request, so that a run can swap the files for its own:

  GET /Settings                          settings.json, its "campaignsVersion" and
                                         "audioTracksVersion" computed from the campaign and track
                                         lists, so a changed list is fetched again
  GET /Campaigns                         campaigns.json, the campaign list {"al": [...]}
  GET /campaigns/{name}/index.json       a campaign's definition {"pkg": [...]}
  GET /campaigns/{name}/package.zip      a campaign's package: the folder's other files, zipped
  GET /Audio-Tracks                      tracks.json, the track list {"tl": [...]}
  GET /tracks/{name}/sample.ssbin        a track's sprite sheet of the samples in tracks/{name}/
                                         ({id}.pcm, all of one size): a 2-byte little-endian count,
                                         then each sample's id as a 4-byte little-endian float and
                                         its bytes
  GET /target/{appId}?did=&sid=&cids[]=  targeting: of the campaign ids asked, those the campaign
                                         list holds and does not cap ("ic"), as {"cids": [...]},
                                         with an error for each other id and for a missing did
"""
import hashlib
import io
import json
import os
import re
import struct
import zipfile
from urllib.parse import parse_qs, urlsplit

HOSTS = ('ads.adserver.example',)
DATA = None  # set by stub_server


def path(*names):
    return os.path.join(DATA, 'adserver', *names)


def read(*names):
    with open(path(*names), 'rb') as f:
        return f.read()


def settings():
    values = json.loads(read('settings.json'))
    values['campaignsVersion'] = hashlib.sha1(read('campaigns.json')).hexdigest()[:12]
    values['audioTracksVersion'] = hashlib.sha1(read('tracks.json')).hexdigest()[:12]
    return values


def package(name):
    out = io.BytesIO()
    with zipfile.ZipFile(out, 'w') as z:
        for entry in sorted(os.listdir(path('campaigns', name))):
            if entry != 'index.json':
                z.write(path('campaigns', name, entry), entry)
    return out.getvalue()


def sprite_sheet(name):
    ids = sorted(float(entry[:-4]) for entry in os.listdir(path('tracks', name)) if entry.endswith('.pcm'))
    out = struct.pack('<H', len(ids))
    for sample_id in ids:
        out += struct.pack('<f', sample_id) + read('tracks', name, '%g.pcm' % sample_id)
    return out


def target(request):
    query = parse_qs(urlsplit(request.path).query)
    campaigns = {c['i']: c for c in json.loads(read('campaigns.json'))['al']}
    cids, errors = [], []
    if not query.get('did', [''])[0]:
        errors.append({'parameter': 'did', 'message': 'a device id is required', 'code': 'missing'})
    for cid in query.get('cids[]', []):
        if cid in campaigns and not campaigns[cid].get('ic'):
            cids.append(cid)
        else:
            errors.append({'parameter': 'cids[]', 'message': 'campaign %s is not targeted' % cid, 'code': 'untargeted'})
    return {'cids': cids, 'errors': errors}


def handle(request):
    if request.route == '/Settings':
        return request.send(200, settings())
    if request.route == '/Campaigns':
        return request.send(200, read('campaigns.json'))
    m = re.fullmatch(r'/campaigns/([\w-]+)/(index\.json|package\.zip)', request.route)
    if m and os.path.isfile(path('campaigns', m.group(1), 'index.json')):
        if m.group(2) == 'index.json':
            return request.send(200, read('campaigns', m.group(1), 'index.json'))
        return request.send(200, package(m.group(1)), 'application/zip')
    if request.route == '/Audio-Tracks':
        return request.send(200, read('tracks.json'))
    m = re.fullmatch(r'/tracks/([\w-]+)/sample\.ssbin', request.route)
    if m and os.path.isdir(path('tracks', m.group(1))):
        return request.send(200, sprite_sheet(m.group(1)), 'application/octet-stream')
    if re.fullmatch(r'/target/[\w.-]+', request.route):
        return request.send(200, target(request))
    return False
