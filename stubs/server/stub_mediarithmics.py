"""Stand-in for the mediarithmics proxy that the Sync2Ad SDK's tracker sends user activities to
(the settings' "proxyUrl", here http://dmp.adserver.example/):

  POST /user_activities   a user activity (JSON: $app_id, $user_account_id, $user_agent_id, $ts,
                          $type, $session_status, $events): kept; answers {"status": "ok",
                          "data": {"id": n}}; a body that is no JSON object with $events answers 400
  GET  /user_activities   the activities kept since the server started, oldest first
"""
import json
import threading

HOSTS = ('dmp.adserver.example',)
DATA = None  # set by stub_server; unused

ACTIVITIES = []
LOCK = threading.Lock()


def handle(request):
    if request.route != '/user_activities':
        return False
    if request.command == 'GET':
        with LOCK:
            return request.send(200, list(ACTIVITIES))
    if request.command != 'POST':
        return False
    try:
        activity = json.loads(request.body().decode('utf-8'))
    except ValueError:
        activity = None
    if not isinstance(activity, dict) or not isinstance(activity.get('$events'), list):
        return request.send(400, {'status': 'error', 'error': 'a user activity with $events is expected'})
    with LOCK:
        ACTIVITIES.append(activity)
        kept = len(ACTIVITIES)
    return request.send(200, {'status': 'ok', 'data': {'id': str(kept)}})
