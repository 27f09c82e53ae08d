#!/usr/bin/env python3
"""Stand-in for atempo's game server (songs catalogue and score database), for local runs and tests.
Serves the songs of songs.txt; keeps in memory the highest score of each song with its player's name
and the registered names; prints each write.  Usage: python3 stubs/server.py [port, 8080 unless given]"""
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path
from urllib.parse import parse_qs, urlparse


def load_songs():
    """Each line: name|key[:ms] ... (keys 0-23 from C4; 400 ms unless given)."""
    songs = []
    for line in (Path(__file__).parent / "songs.txt").read_text(encoding="utf-8").splitlines():
        name, notes = line.split("|")
        partitura = [{"key": int(k), "duration": int(ms or 400)} for k, _, ms in (n.partition(":") for n in notes.split())]
        songs.append({"duracion": sum(n["duration"] for n in partitura), "nombre": name, "partitura": partitura})
    return songs


SONGS = load_songs()
SCORES = [{"pName": "", "sPoints": 0} for _ in SONGS]  # the highest of each song, in catalogue order
NAMES = []


class Handler(BaseHTTPRequestHandler):
    def reply(self, code, body):
        self.send_response(code)
        self.end_headers()
        self.wfile.write(json.dumps(body).encode())

    def do_GET(self):
        found = {"/songs": SONGS, "/scores": SCORES}.get(urlparse(self.path).path)
        self.reply(200, found) if found else self.reply(404, "not found")

    def do_POST(self):  # /names?name=N and /scores?song=I&name=N&points=P
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        try:
            if url.path == "/names":
                NAMES.append(query["name"])
                print(f"name registered: {query['name']}", flush=True)
                return self.reply(200, NAMES)
            if url.path == "/scores":
                song, points = int(query["song"]), int(query["points"])
                if points > SCORES[song]["sPoints"]:
                    SCORES[song] = {"pName": query["name"], "sPoints": points}
                print(f"score {points} by {query['name']} for {SONGS[song]['nombre']}; highest {SCORES[song]}", flush=True)
                return self.reply(200, SCORES[song])
        except (KeyError, ValueError, IndexError) as e:
            return self.reply(400, repr(e))
        self.reply(404, "not found")

    def log_message(self, format, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    server = ThreadingHTTPServer(("localhost", port), Handler)
    print(f"atempo stand-in server on http://localhost:{port}/", flush=True)
    server.serve_forever()
