# Stand-in for the app's own server (which cannot be had): a small HTTP server for trying the app
# and its tests. It answers the calls of the app's HttpManager from the JSON files in data/
# (accounts, teams, feeds, videos, server message, donate page); accounts, tokens, ratings and
# messages made while it runs are kept in memory. Listens on 127.0.0.1 at the port of the "host"
# value in src/main/res/xml/remote_config_defaults.xml. Start: python3 stubs/server/server.py
import hashlib
import json
import os
import secrets
import signal
import threading
import xml.etree.ElementTree as ET
from datetime import datetime, timezone
from email.utils import format_datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = os.path.join(HERE, "data")
CONFIG = os.path.join(HERE, "..", "..", "src", "main", "res", "xml", "remote_config_defaults.xml")
TIME_FORMAT = "%Y-%m-%d %H:%M:%S"
TINY_MP4 = b"\x00\x00\x00\x18ftypisom\x00\x00\x02\x00isomiso2\x00\x00\x00\x08free"
TINY_TS = b"\x47\x1f\xff\x10" + b"\xff" * 184


def load(name):
    with open(os.path.join(DATA, name), encoding="utf-8") as f:
        return f.read() if name.endswith(".html") else json.load(f)


def read_host():
    for entry in ET.parse(CONFIG).getroot().iter("entry"):
        if entry.findtext("key") == "host":
            return entry.findtext("value").strip().rstrip("/")
    raise SystemExit("no host entry in " + CONFIG)


def hash_pwd(salt, pwd):
    return hashlib.sha256((salt + pwd).encode("utf-8")).hexdigest()


HOST = read_host()
TEAMS = {t["shortName"]: t for t in load("teams.json")}
FEEDS = load("feeds.json")
VIDEOS = load("videos.json")
MESSAGE = load("message.json")
DONATE = load("donate.html")
ACCOUNTS = {a["email"]: a for a in load("accounts.json")}
TOKENS = {}       # token -> email
RATINGS = []      # (email, rate)
NOTES = []        # (kind, email, text)
LOCK = threading.Lock()
# Paths without extension that /live and /media serve: feed urls and video files
FEED_URLS = {f["url"] for f in FEEDS}
KNOWN_MEDIA = FEED_URLS | {
    os.path.splitext(u.lstrip("/"))[0] for v in VIDEOS for u in v["url"]}


def new_token(email):
    token = secrets.token_hex(16)
    TOKENS[token] = email
    return token


def signin(q, email):
    acc = ACCOUNTS.get(q.get("email", "").strip().lower())
    if acc is None or hash_pwd(acc["salt"], q.get("pwd", "")) != acc["sha256"]:
        return {"error": "Wrong email or password"}
    return {"token": new_token(acc["email"]),
            "user": {"email": acc["email"], "firstname": acc["firstname"]},
            "interest": acc["interest"]}


def signup(q, email):
    email, name, pwd = q.get("email", "").strip().lower(), q.get("name", "").strip(), q.get("pwd", "")
    if not email or not name or not pwd:
        return {"error": "email, name and pwd are required"}
    if email in ACCOUNTS:
        return {"status": "Duplicate"}
    salt = secrets.token_hex(8)
    ACCOUNTS[email] = {"email": email, "firstname": name, "salt": salt,
                       "sha256": hash_pwd(salt, pwd), "interest": []}
    return {"user": {"token": new_token(email), "email": email, "firstname": name}}


def reset_pwd(q, email):
    return {"status": "success" if q.get("email", "").strip().lower() in ACCOUNTS else "error"}


def team(short):
    return {"name": TEAMS[short]["name"], "shortName": short}


def game_name(feed):
    return TEAMS[feed["home"]]["name"] + " vs " + TEAMS[feed["away"]]["name"]


def feeds(q, email):
    out = []
    for f in FEEDS:
        start = datetime.strptime(f["start"], TIME_FORMAT).replace(tzinfo=timezone.utc)
        out.append({"nam": game_name(f), "desc": f["desc"], "udate": format_datetime(start, usegmt=True),
                    "home": team(f["home"]), "away": team(f["away"]), "url": [f["url"]]})
    rates = [r for _, r in RATINGS]
    schedule = [{"name": game_name(f), "startTimeUnixFormat": f["start"]}
                for f in sorted(FEEDS, key=lambda f: f["start"])]
    return {"feeds": out, "rating": "%.1f" % (sum(rates) / len(rates)) if rates else "0",
            "msg": MESSAGE, "schedule": schedule}


def videos(q, email):
    short = q.get("team", "RECENT")
    chosen = VIDEOS if short in ("", "RECENT") else [v for v in VIDEOS if v["team"] == short]
    chosen = sorted(chosen, key=lambda v: v["date"], reverse=True)
    if short in ("", "RECENT"):
        chosen = chosen[:5]
    return {"videos": [{"name": v["name"], "team": v["team"], "date": v["date"],
                        "url": [HOST + u for u in v["url"]]} for v in chosen]}


def teams(q, email):
    return {"teamList": [team(s) for s in TEAMS]}


def get_game(q, email):
    url = q.get("rUrl", "").strip("/")
    if url not in FEED_URLS:
        return {"status": "error"}
    return {"status": "success", "link": HOST + "/" + url + ".m3u8"}


def set_rate(q, email):
    rate = q.get("rate", "").strip()
    if not rate.isdigit() or not 1 <= int(rate) <= 5:
        return {"status": "error"}
    RATINGS.append((email, int(rate)))
    return {"status": "success"}


def note(kind):
    def record(q, email):
        text = q.get("text", "").strip()
        if not text:
            return {"status": "error"}
        NOTES.append((kind, email, text))
        print("%s from %s: %s" % (kind, email, text.replace("\n", " ")), flush=True)
        return {"status": "success"}
    return record


def donate(q, email):
    return {"data": DONATE}


# name -> (handler, needs token)
CALLS = {
    "signin": (signin, False), "signup": (signup, False), "resetPwd": (reset_pwd, False),
    "feeds": (feeds, True), "videos": (videos, True), "teams": (teams, True),
    "getGame": (get_game, True), "setRate": (set_rate, True), "sendMsg": (note("msg"), True),
    "sendFeature": (note("feature"), True), "donate": (donate, False),
}
MEDIA_TYPES = {".m3u8": "application/vnd.apple.mpegurl", ".ts": "video/mp2t", ".mp4": "video/mp4"}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        parsed = urlparse(self.path)
        path = parsed.path.strip("/")
        query = {k: v[0] for k, v in parse_qs(parsed.query, keep_blank_values=True).items()}
        stem, ext = os.path.splitext(path)
        if stem in KNOWN_MEDIA and ext in MEDIA_TYPES:
            return self.media(stem, ext)
        if path not in CALLS:
            return self.reply(404, {"error": "not found"})
        handler, needs_token = CALLS[path]
        with LOCK:
            email = TOKENS.get(query.get("token", ""))
            if needs_token and email is None:
                return self.reply(200, {"error": "missing or unknown token"})
            body = handler(query, email)
        self.reply(200, body)

    def media(self, stem, ext):
        if ext == ".m3u8":
            name = os.path.basename(stem)
            body = ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n"
                    "#EXTINF:10.0,\n%s.ts\n" % name).encode("utf-8")
            if stem.startswith("media/"):
                body += b"#EXT-X-ENDLIST\n"
        else:
            body = TINY_MP4 if ext == ".mp4" else TINY_TS
        self.send(200, MEDIA_TYPES[ext], body)

    def reply(self, code, obj):
        self.send(code, "application/json", json.dumps(obj).encode("utf-8"))

    def send(self, code, ctype, body):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, fmt, *args):
        pass


def stop(signum, frame):
    raise KeyboardInterrupt


if __name__ == "__main__":
    signal.signal(signal.SIGTERM, stop)
    port = urlparse(HOST).port or 80
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("stand-in server on http://127.0.0.1:%d (host %s)" % (port, HOST), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()
