#!/usr/bin/env python3
"""Stand-in for the app's score server (the remote host behind Config.getUrl(), not reachable).

Registers app users, stores each test's scores and answers a score's rank among that test's scores.
Kept in memory while it runs. Python 3 standard library only.

    python3 stubs/score-server/score_server.py [port]      (default: $SCORE_SERVER_PORT or 8642)

Options: --host (default 127.0.0.1), --app APP_TOKEN:REGISTER_TOKEN (repeatable; default the
tokens in configs/Config.java).

POST /api/public/add-app-user/{appToken}:{registerToken}/{appToken}
    -> {"result": "success", "userToken": ...}
POST /api/public/add-user-score/{base64 userToken}/{base64 testToken}/{score}   (stores the score)
POST /api/public/compare-user-score/{base64 userToken}/{base64 testToken}/{score}
    -> {"result": "success", "allTriesCount": N, "rank": R}
rank = 1 + the number of stored scores of that test above the score. Anything else answers
{"result": "failure", "message": ...}.
"""

import argparse
import base64
import binascii
import json
import os
import secrets
import threading
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

PREFIX = "/api/public/"


class Store:
    def __init__(self, apps):
        self.apps = apps          # app token -> register token
        self.users = {}           # user token -> app token
        self.scores = {}          # (app token, test token) -> list of scores, one per try
        self.lock = threading.Lock()

    def add_app_user(self, app_token, register_token, app_token_again):
        if app_token != app_token_again or self.apps.get(app_token) != register_token:
            return None
        with self.lock:
            user_token = secrets.token_hex(24)
            self.users[user_token] = app_token
        return user_token

    def rank(self, user_token, test_token, score, store):
        with self.lock:
            app_token = self.users.get(user_token)
            if app_token is None:
                return None
            scores = self.scores.setdefault((app_token, test_token), [])
            if store:
                scores.append(score)
            return len(scores), 1 + sum(1 for s in scores if s > score)


def decode(segment):
    return base64.b64decode(urllib.parse.unquote(segment), validate=True).decode("utf-8")


class Handler(BaseHTTPRequestHandler):
    store = None

    def answer(self, status, body):
        data = json.dumps(body).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def fail(self, status, message):
        self.answer(status, {"result": "failure", "message": message})

    def do_POST(self):
        # The form is empty; read whatever was sent so the connection stays clean.
        self.rfile.read(int(self.headers.get("Content-Length") or 0))
        path = urllib.parse.urlsplit(self.path).path
        if not path.startswith(PREFIX):
            return self.fail(404, "unknown path")
        action, _, rest = path[len(PREFIX):].partition("/")
        parts = rest.split("/")

        if action == "add-app-user":
            if len(parts) != 2 or ":" not in parts[0]:
                return self.fail(400, "expected {appToken}:{registerToken}/{appToken}")
            app_token, register_token = urllib.parse.unquote(parts[0]).split(":", 1)
            user_token = self.store.add_app_user(app_token, register_token, urllib.parse.unquote(parts[1]))
            if user_token is None:
                return self.fail(403, "unknown app or register token")
            return self.answer(200, {"result": "success", "userToken": user_token})

        if action in ("add-user-score", "compare-user-score"):
            # User tokens never hold '/' in base64; a test token's base64 may, so the test token
            # is everything between the user token and the score.
            if len(parts) < 3:
                return self.fail(400, "expected {userToken}/{testToken}/{score}")
            try:
                user_token = decode(parts[0])
                test_token = decode("/".join(parts[1:-1]))
                score = int(parts[-1])
            except (binascii.Error, UnicodeDecodeError, ValueError):
                return self.fail(400, "bad token or score")
            counts = self.store.rank(user_token, test_token, score, action == "add-user-score")
            if counts is None:
                return self.fail(403, "unknown user token")
            return self.answer(200, {"result": "success", "allTriesCount": counts[0], "rank": counts[1]})

        return self.fail(404, "unknown path")

    def do_GET(self):
        self.fail(405, "use POST")


def main():
    parser = argparse.ArgumentParser(description="Score server stand-in")
    parser.add_argument("port", nargs="?", type=int, default=int(os.environ.get("SCORE_SERVER_PORT", "8642")))
    parser.add_argument("--host", default="127.0.0.1")
    parser.add_argument("--app", action="append", help="APP_TOKEN:REGISTER_TOKEN")
    args = parser.parse_args()
    apps = dict(a.split(":", 1) for a in (args.app or ["staar7th-app:staar7th-register"]))
    Handler.store = Store(apps)
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    print("score server on http://%s:%d" % (args.host, args.port), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
