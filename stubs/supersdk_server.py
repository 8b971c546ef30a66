#!/usr/bin/env python3
"""Stand-in for the SuperSDK server (a game's server), which can't be had here.

Listens on 127.0.0.1:8765 and answers the plugin's form POSTs with JSON whose "status" is "ok" or
"fail", with a "msg": verify (login), order (create an order), check (billing: always unpaid) and
submit (the real-time report, ok when its sign matches EncryptUtil's rule)."""
import hashlib
import json
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl

SECRET = "SIGN_SECRET_PLACEHOLDER"  # the secret that SubmitBigData signs with


def answer(path, params):
    if path == "verify":
        if not params.get("uid") or not params.get("session"):
            return {"status": "fail", "msg": "empty uid or session"}
        return {"status": "ok", "msg": "verified", "uid": params.get("channel", "") + "_" + params["uid"]}
    if path == "order":
        if not params.get("uid"):
            return {"status": "fail", "msg": "not logged in"}
        return dict(params, status="ok", msg="order created", orderId=uuid.uuid4().hex)
    if path == "check":
        return {"status": "fail", "msg": "order not paid"}
    if path == "submit":
        fields = sorted((k, v) for k, v in params.items() if k != "sign")
        text = "&".join(k + "=" + v for k, v in fields) + SECRET
        if hashlib.md5(text.encode()).hexdigest() == params.get("sign"):
            return {"status": "ok", "msg": "received"}
        return {"status": "fail", "msg": "bad sign"}
    return {"status": "fail", "msg": "unknown request " + path}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        form = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode()
        reply = answer(self.path.strip("/"), dict(parse_qsl(form, keep_blank_values=True)))
        body = json.dumps(reply).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    print("SuperSDK server stand-in on http://127.0.0.1:8765/", flush=True)
    ThreadingHTTPServer(("127.0.0.1", 8765), Handler).serve_forever()
