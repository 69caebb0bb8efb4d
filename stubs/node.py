#!/usr/bin/env python3
"""Stand-in for the node's remote API, which can't be had here: a small working node on
127.0.0.1:PORT that keeps real state. Usage: node.py PORT TOKEN. Every call needs the header
"Authorization: Bearer TOKEN" (else 401). GET /status; POST /control {"action": start|stop|wipe|regenerate};
POST /claim. Slots advance each second while it runs; it leads every third slot's block; a claim
settles once the final slot (LAG behind the clock) passes it. Prints the pairing URI and code."""
import hashlib, json, os, sys, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

SLOT_S, LAG, KEEP = 1.0, 3, 20
port, token = int(sys.argv[1]), sys.argv[2]
lock = threading.Lock()
node = dict(running=True, slot=0, key=os.urandom(16).hex(), blocks=[], proposals=[], claims=[], led=0, unclaimed=0)
tick = time.monotonic() - 12 * SLOT_S  # it has run for 12 slots when it starts


def advance():
    global tick
    n = int((time.monotonic() - tick) / SLOT_S)
    tick += n * SLOT_S
    for _ in range(n if node['running'] else 0):
        node['slot'] += 1
        s = node['slot']
        if s % 3 == 0:
            node['blocks'].insert(0, dict(slot=s, id=os.urandom(8).hex(), txs=s * 7 % 10))
            node['led'] += 1
            node['unclaimed'] += 1
        node['proposals'].insert(0, dict(id=os.urandom(8).hex(), time=time.strftime('%H:%M:%S'), txs=s * 7 % 10 + 1, removed=s % 3))
        del node['blocks'][KEEP:], node['proposals'][KEEP:]


def status():
    lib = max(0, node['slot'] - LAG)
    return dict(running=node['running'], clockSlot=node['slot'], libSlot=lib, key=node['key'],
                balanceRaw=str(sum(c['amount'] for c in node['claims'] if c['slot'] <= lib)),
                blocks=node['blocks'], proposals=node['proposals'],
                rewards=dict(libSlot=lib, blocksLed=node['led'], inFlight=sum(c['slot'] > lib for c in node['claims']),
                             error='' if node['running'] else 'The node is stopped: its log is not scanned.',
                             claims=node['claims']))


def route(method, path, body):
    if (method, path) == ('GET', '/status'):
        return 200, status()
    if (method, path) == ('POST', '/control'):
        action = body.get('action')
        if action in ('start', 'stop'):
            node['running'] = action == 'start'
        elif action in ('wipe', 'regenerate') and node['running']:
            return 409, dict(error=f'Stop the node before you {action} it.')
        elif action == 'wipe':
            node.update(slot=0, blocks=[], proposals=[], claims=[], led=0, unclaimed=0)
        elif action == 'regenerate':
            node['key'] = os.urandom(16).hex()
        else:
            return 400, dict(error=f'Unknown action {action!r}.')
        return 200, status()
    if (method, path) == ('POST', '/claim'):
        if not node['running']:
            return 409, dict(error='The node is stopped.')
        node['claims'].insert(0, dict(id=os.urandom(4).hex(), slot=node['slot'], amount=node['unclaimed'] * 1000))
        node['unclaimed'] = 0
        return 200, status()
    return 404, dict(error='Not found.')


class Handler(BaseHTTPRequestHandler):
    def serve(self, method):
        size = int(self.headers.get('Content-Length') or 0)
        body = json.loads(self.rfile.read(size) or b'{}')
        if self.headers.get('Authorization') != 'Bearer ' + token:
            code, reply = 401, dict(error='Wrong token.')
        else:
            with lock:
                advance()
                code, reply = route(method, self.path, body)
        data = json.dumps(reply).encode()
        self.send_response(code)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        self.serve('GET')

    def do_POST(self):
        self.serve('POST')

    def log_message(self, *args):
        pass


server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
onion = f'127.0.0.1:{port}'
code = int.from_bytes(hashlib.sha256(f'{onion}\n{token}'.encode()).digest()[:4], 'big') % 1000000
print(f'noderemote://{onion}?token={token}')
print(f'code: {code // 1000:03d} {code % 1000:03d}', flush=True)
server.serve_forever()
