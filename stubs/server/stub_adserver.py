"""Stand-in for the Sync2Ad ad server (ads.adserver.example), served from <data>/adserver/ as it
is on each request, so that a run can swap the files for its own:

  GET /Settings                          settings.json, its "campaignsVersion" computed from the
                                         campaign list, so a changed list is fetched again
  GET /Campaigns                         campaigns.json, the campaign list {"al": [...]}
  GET /campaigns/{name}/index.json       a campaign's definition {"pkg": [...]}
  GET /campaigns/{name}/package.zip      a campaign's package: the folder's other files, zipped
"""
import hashlib
import io
import json
import os
import re
import zipfile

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
    return values


def package(name):
    out = io.BytesIO()
    with zipfile.ZipFile(out, 'w') as z:
        for entry in sorted(os.listdir(path('campaigns', name))):
            if entry != 'index.json':
                z.write(path('campaigns', name, entry), entry)
    return out.getvalue()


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
    return False
