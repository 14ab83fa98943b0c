#!/usr/bin/env python3
"""Stand-in for the app's server (the app's api_base_url, src/main/res/values/main.xml).

    python3 stubs/api/serve.py [FOLDER] [--port N] [--latest-version N] [--update-link URL]

listens on 127.0.0.1 (port 8472 unless given; 0 picks a free one) and answers
  GET  /config  {"latestVersionCode": N, "updateLink": URL}: the newest version of the app
                (1, the app's own, unless given: no update is offered) and where to get it;
  POST /export  stores the JSON body (notes, statuses, issues and the device's uuid) as
                FOLDER/exports/<uuid>.json and answers 200.
Without FOLDER it uses a temporary folder. It prints "serving http://127.0.0.1:PORT/ FOLDER" once
it listens.
"""
import http.server
import json
import os
import re
import sys
import tempfile


def option(args, name, default):
    if name in args:
        i = args.index(name)
        value = args[i + 1]
        del args[i:i + 2]
        return value
    return default


def main(args):
    port = int(option(args, "--port", "8472"))
    latest = int(option(args, "--latest-version", "1"))
    link = option(args, "--update-link", "market://details?id=org.dranerix.quranmemoriser")
    folder = args[0] if args else tempfile.mkdtemp(prefix="api-")
    exports = os.path.join(folder, "exports")
    os.makedirs(exports, exist_ok=True)

    class Handler(http.server.BaseHTTPRequestHandler):
        def answer(self, code, body):
            data = json.dumps(body).encode()
            self.send_response(code)
            self.send_header("Content-Type", "application/json")
            self.send_header("Content-Length", str(len(data)))
            self.end_headers()
            self.wfile.write(data)

        def do_GET(self):
            if self.path.split("?")[0] == "/config":
                self.answer(200, {"latestVersionCode": latest, "updateLink": link})
            else:
                self.answer(404, {"error": "not found"})

        def do_POST(self):
            if self.path.split("?")[0] != "/export":
                self.answer(404, {"error": "not found"})
                return
            body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
            try:
                data = json.loads(body)
            except ValueError:
                self.answer(400, {"error": "not JSON"})
                return
            name = re.sub(r"[^A-Za-z0-9-]", "_", str(data.get("uuid") or "unknown"))
            with open(os.path.join(exports, name + ".json"), "wb") as f:
                f.write(body)
            self.answer(200, {"stored": name})

    server = http.server.ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("serving http://127.0.0.1:%d/ %s" % (server.server_address[1], folder), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main(sys.argv[1:])
