#!/usr/bin/env python3
"""Stand-in for the reciters' audio host (the app's audio_base_url, src/main/res/values/audio.xml).

    python3 stubs/reciters/serve.py [FOLDER] [--port N]

serves FOLDER over HTTP on 127.0.0.1 (port 8471 unless given; 0 picks a free one), after making
the placeholder recordings and timing database in it with make_audio.py when it has none. Without
FOLDER it uses a temporary folder. It prints "serving http://127.0.0.1:PORT/" once it listens.
"""
import functools
import http.server
import os
import sys
import tempfile

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import make_audio  # noqa: E402


def main(args):
    port = 8471
    if "--port" in args:
        i = args.index("--port")
        port = int(args[i + 1])
        del args[i:i + 2]
    folder = args[0] if args else tempfile.mkdtemp(prefix="reciters-")
    if not os.path.isdir(os.path.join(folder, "audio")):
        make_audio.main(folder)
    handler = functools.partial(http.server.SimpleHTTPRequestHandler, directory=folder)
    server = http.server.ThreadingHTTPServer(("127.0.0.1", port), handler)
    print("serving http://127.0.0.1:%d/" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main(sys.argv[1:])
