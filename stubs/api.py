# Stand-in for the payments API's state transport endpoints: python3 stubs/api.py PORT
import json, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlencode

completed = {}  # client session id -> whether its payment is completed


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        path = self.path.split("?")[0].split("/") + [None]
        session, start = path[2], self.command == "POST"
        if path[1] == "complete" and session in completed:  # the URL that an Execute opens
            completed[session] = True
            return self.answer({})
        if path[1] != "state-transport" or path[3:] != ["start" if start else "instructions", None]:
            return self.send_error(404)
        body = json.loads(self.rfile.read(int(self.headers["Content-Length"] or 0)) or "{}")
        if not self.headers["X-Api-Version"] or start and not body.get("paymentMethodType"):
            return self.send_error(400)
        if start:
            completed[session] = False
            query = urlencode({"method": body["paymentMethodType"], "returnUri": body.get("returnUri", "")})
            url = f"http://{self.headers['Host']}/complete/{session}?{query}"
            return self.answer({"type": "EXECUTE", "pollDelayMilliseconds": 500, "url": url})
        if session not in completed:
            return self.send_error(404)
        self.answer({"type": "END"} if completed[session] else {"type": "WAIT", "pollDelayMilliseconds": 500})

    do_POST = do_GET

    def answer(self, body):
        self.send_response(200)
        self.end_headers()
        self.wfile.write(json.dumps(body).encode())


ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
