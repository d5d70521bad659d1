#!/usr/bin/env python3
"""Stand-in for the app's notification REST API, which can't be had here.
Serves the two calls ApiInterface makes, POST notification/count and notification/list, from a JSON data file.
Usage: python3 stubs/notification_api.py [port (8765)] [data file (stubs/notifications.json)]"""
import json
import os
import sys
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
DATA = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(os.path.abspath(__file__)), "notifications.json")
with open(DATA) as f:
    NOTIFICATIONS = json.load(f)


def date_of(notification):
    return datetime.strptime(notification["date"], "%Y-%m-%dT%H:%M:%S%z")


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode()
        form = {name: values[0] for name, values in parse_qs(body).items()}
        if self.path not in ("/notification/count", "/notification/list"):
            return self.reply(404, {"error": "Not found"})
        if not any(n["app_id"] == form.get("app_id") for n in NOTIFICATIONS):
            return self.reply(403, {"error": "Unknown app"})
        mine = [n for n in NOTIFICATIONS if n["app_id"] == form["app_id"] and n["imei_id"] == form.get("imei_id")]
        if self.path == "/notification/count":
            return self.reply(200, {"status": True, "total": len(mine)})
        try:
            limit, page = int(form.get("limit")), int(form.get("page"))
        except (TypeError, ValueError):
            return self.reply(400, {"error": "limit and page must be numbers"})
        mine.sort(key=date_of, reverse=True)
        items = [{k: n[k] for k in ("id", "title", "message", "date")} for n in mine[(page - 1) * limit:page * limit]]
        self.reply(200, {"status": True, "data": items})

    def reply(self, code, payload):
        data = json.dumps(payload).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    print(f"notification API stub on http://127.0.0.1:{PORT}/ with {DATA}", flush=True)
    ThreadingHTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
