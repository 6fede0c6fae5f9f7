"""Stand-in for Google's URL shortener (www.googleapis.com, reached over https), which
ShareTools calls before posting on Twitter:

  POST /urlshortener/v1/url  {"longUrl": url}  keeps url under a new short id (the same id when
                                               the url is kept already), answers {"id": short URL}

The short URLs are on this host: https://www.googleapis.com/s/{id}. They are kept in memory
while the server runs.
"""
import json
import threading

HOSTS = ('www.googleapis.com',)
SHORT_URL = 'https://www.googleapis.com/s/'
DIGITS = '0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ'

lock = threading.Lock()
short_ids = {}  # long URL -> short id: the count of URLs kept before it, in base 62


def short_id(n):
    text = ''
    while True:
        n, digit = divmod(n, len(DIGITS))
        text = DIGITS[digit] + text
        if n == 0:
            return text


def shorten(long_url):
    with lock:
        if long_url not in short_ids:
            short_ids[long_url] = short_id(len(short_ids))
        return short_ids[long_url]


def handle(request):
    if request.command == 'POST' and request.route == '/urlshortener/v1/url':
        try:
            long_url = json.loads(request.body().decode('utf-8'))['longUrl']
        except (ValueError, KeyError, TypeError):
            long_url = None
        if not isinstance(long_url, str) or not long_url:
            return request.send(400, {'error': {'code': 400, 'message': 'longUrl required'}})
        return request.send(200, {'kind': 'urlshortener#url', 'id': SHORT_URL + shorten(long_url), 'longUrl': long_url})
    return False
