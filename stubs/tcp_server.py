#!/usr/bin/env python3
# Stand-in for the central server and its pod platform (ICHP), which do not exist on this machine.
# Python 3 standard library only. Listens with TLS on 127.0.0.1:443 (production table), 8443
# (--test table) and 8000 (pods). State lives in stubs/.state/ (git-ignored): cert, truststore
# `cacerts` (copy it to <run folder>/tcpts/cacerts), requests.log (one JSON line per request),
# central.json and pods/<id>/ (a folder standing for the pod's "/") with pods/<id>.json beside it.
# Start: python3 stubs/tcp_server.py &   (exits at once when the ports are already served)
# TCP_STUB_EXEC_TIMEOUT (seconds, default 30): when executeCommand gives up with HTTP 504.
import json, os, re, secrets, shutil, ssl, subprocess, sys, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs, quote

HERE = os.path.dirname(os.path.realpath(__file__))
STATE = os.path.join(HERE, ".state")
PODS = os.path.join(STATE, "pods")
PORTS = (443, 8443, 8000)
BASE = "https://localhost:8000"
EXEC_TIMEOUT = float(os.environ.get("TCP_STUB_EXEC_TIMEOUT", "30"))
SYSTEM_DIRS = {"bin", "dev", "etc", "lib", "proc", "sys", "tmp", "usr", "var"}
NAMES = ["localhost", "alpha-node.example", "beta-node.example", "gamma-node.example", "mock-grid.example"]
LOCK = threading.Lock()


def load(path, default):
    try:
        with open(path) as f:
            return json.load(f)
    except (OSError, ValueError):
        return default


def save(path, data):
    with open(path + ".tmp", "w") as f:
        json.dump(data, f)
    os.replace(path + ".tmp", path)


CENTRAL = os.path.join(STATE, "central.json")


def central():
    return load(CENTRAL, {"jwt": [], "deployments": {}, "results": []})


def pod_meta(pid):
    return load(os.path.join(PODS, pid + ".json"), None) if re.fullmatch(r"[\w-]+", pid) else None


def newest_pod():
    metas = [load(os.path.join(PODS, n), {}) for n in os.listdir(PODS) if n.endswith(".json")]
    metas = [m for m in metas if "id" in m]
    return max(metas, key=lambda m: m["created"])["id"] if metas else None


def make_pod(segment, body):
    pid = time.strftime("%Y%m%d%H%M%S") + secrets.token_hex(3)
    root = os.path.join(PODS, pid)
    image = {"spawnjmeterlitepod": "JmeterLite", "spawnnewmanlitepod": "NewmanLite"}.get(segment.lower())
    if image:
        shutil.copytree(os.path.join(HERE, "images", image), root)
    for d in ("tcpBase/download", "upload"):
        os.makedirs(os.path.join(root, d), exist_ok=True)
    env = body.get("env") if isinstance(body.get("env"), dict) else {}
    meta = {"id": pid, "token": secrets.token_hex(16), "created": time.time(), "spawn": segment,
            "env": {k: str(v) for k, v in env.items() if v is not None}, "mappings": [],
            "exited": False, "deleted": False}
    save(os.path.join(PODS, pid + ".json"), meta)
    return meta


def rewrite(command, root):
    """Puts absolute paths (except system folders and //-URLs) under the pod folder."""
    def fix(m):
        path = m.group(2)
        if path.startswith(root) or path[1:].split("/")[0] in SYSTEM_DIRS:
            return m.group(0)
        return m.group(1) + root + path
    return re.sub(r"""(^|[\s"'=;><|(])(/(?!/)[^\s"';><|()&]*)""", fix, command)


def pod_file(root, name):
    path = os.path.realpath(os.path.join(root, name.lstrip("/")))
    return path if path.startswith(os.path.realpath(root) + os.sep) else None


def parse_multipart(ctype, data):
    m = re.search(r'boundary="?([^";]+)"?', ctype or "")
    if not m:
        return []
    parts = []
    for chunk in data.split(b"--" + m.group(1).encode())[1:]:
        if chunk.startswith(b"--"):
            break
        head, _, content = chunk.partition(b"\r\n\r\n")
        name = re.search(rb'name="([^"]*)"', head)
        fname = re.search(rb'filename="([^"]*)"', head)
        if content.endswith(b"\r\n"):
            content = content[:-2]
        parts.append((name.group(1).decode() if name else "", fname.group(1).decode() if fname else None, content))
    return parts


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def read_body(self):
        if self.headers.get("Transfer-Encoding", "").lower() == "chunked":
            data = b""
            while True:
                size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if size == 0:
                    self.rfile.readline()
                    return data
                data += self.rfile.read(size)
                self.rfile.readline()
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def send(self, code, body, ctype="application/json"):
        if isinstance(body, (dict, list)):
            body = json.dumps(body)
        if isinstance(body, str):
            body = body.encode()
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        self.handle_any("GET", b"")

    def do_POST(self):
        self.handle_any("POST", self.read_body())

    def handle_any(self, method, raw):
        url = urlsplit(self.path)
        path = re.sub("/+", "/", url.path)
        self.query = parse_qs(url.query)
        ctype = self.headers.get("Content-Type", "")
        self.body, logged = {}, None
        if "multipart/form-data" in ctype:
            self.parts = parse_multipart(ctype, raw)
            logged = [p[1] for p in self.parts if p[1] is not None]
        elif raw:
            text = raw.decode("utf-8", "replace")
            try:
                logged = json.loads(text)
            except ValueError:
                logged = text
            self.body = logged if isinstance(logged, dict) else {}
        with LOCK, open(os.path.join(STATE, "requests.log"), "a") as f:
            f.write(json.dumps({"port": self.server.server_address[1], "method": method,
                                "path": self.path, "body": logged}) + "\n")
        m = re.match(r"/pods/([^/]+)(/.*)?$", path)
        if m:
            return self.pod_call(method, m.group(1), (m.group(2) or "/").rstrip("/") or "/")
        last = path.rstrip("/").rsplit("/", 1)[-1]
        if method == "GET" and last == "getFileContent":
            pid = newest_pod()
            return self.pod_call(method, pid, "/getFileContent") if pid else self.send(200, {"data": []})
        if method == "GET" and path.startswith("/castlemock/"):
            return self.send(200, "<html><body>CastleMock stand-in</body></html>", "text/html")
        if method == "POST":
            return self.central_call(last)
        self.send(404, {"message": "not found"})

    def central_call(self, last):
        b = self.body
        app = str(b.get("applicationName") or b.get("appname") or "")
        with LOCK:
            c = central()
            if last == "tcpUsageService":
                return self.send(200, {"Status": "OK", "Counter": c["deployments"].get(app, 0)})
            if last == "verifier":
                return self.send(200, "true" if b.get("hashkey") else "false", "text/plain")
            if last == "getJWTToken":
                token = secrets.token_hex(24)
                c["jwt"].append(token)
                save(CENTRAL, c)
                return self.send(200, {"JWTToken": token})
            if last == "apideployCastlemock":
                c["deployments"][app] = c["deployments"].get(app, 0) + 1
                save(CENTRAL, c)
                return self.send(200, "%s/castlemock/%s/" % (BASE, quote(app or "app")), "text/plain")
            if last == "verifyandSendResult":
                c["results"].append(b)
                save(CENTRAL, c)
                return self.send(200, {"status": "recorded"})
            if last == "deletePod":
                meta = pod_meta(str(b.get("podName", "")))
                if meta:
                    meta["deleted"] = True
                    save(os.path.join(PODS, meta["id"] + ".json"), meta)
                return self.send(200, {"status": "deleted"})
            spawn = re.fullmatch(r"spawn(\w+)(Pod|Yml)", last)
            if spawn:
                if b.get("JWTToken") not in c["jwt"]:
                    return self.send(200, {"error": "invalid or missing JWTToken"})
                meta = make_pod(last, b)
                info = {"url": "%s/pods/%s" % (BASE, meta["id"]), "token": meta["token"]}
                if spawn.group(2) == "Pod":
                    return self.send(200, info)
                yml = ("apiVersion: v1\nkind: Pod\nmetadata:\n  name: %s\nspec:\n  image: %s\nurl: %s\n"
                       % (meta["id"], spawn.group(1), info["url"]))
                return self.send(200, {"yml": yml, "json": info})
        self.send(404, {"message": "unknown call " + last})

    def pod_call(self, method, pid, rest):
        meta = pod_meta(pid)
        if not meta:
            return self.send(404, {"message": "no such pod"})
        root = os.path.join(PODS, pid)
        metafile = os.path.join(PODS, pid + ".json")
        if method == "GET" and rest in ("/", "/greet"):
            return self.send(200, {"pod": pid, "status": "running"})
        if method == "GET" and rest == "/getFileContent":
            f = pod_file(root, (self.query.get("fileName") or [""])[0])
            try:
                with open(f, encoding="utf-8", errors="replace") as fh:
                    return self.send(200, {"data": fh.read().splitlines()})
            except (OSError, TypeError):
                return self.send(200, {"data": []})
        if rest == "/__admin/mappings":
            if method == "GET":
                return self.send(200, {"mappings": meta["mappings"]})
            mapping = dict(self.body, id=self.body.get("id") or secrets.token_hex(8))
            with LOCK:
                meta = pod_meta(pid)
                meta["mappings"].append(mapping)
                save(metafile, meta)
            return self.send(201, mapping)
        if method == "GET":
            f = pod_file(root, "tcpBase/download/" + rest)
            if not f or not os.path.isfile(f):
                return self.send(404, {"message": "no such file"})
            with open(f, "rb") as fh:
                return self.send(200, fh.read(), "application/octet-stream")
        if rest == "/upload":
            saved = []
            for name, fname, content in getattr(self, "parts", []):
                if fname:
                    with open(os.path.join(root, "upload", os.path.basename(fname)), "wb") as fh:
                        fh.write(content)
                    saved.append(os.path.basename(fname))
            return self.send(200 if saved else 400, {"status": "uploaded" if saved else "no file", "files": saved})
        if rest == "/executeCommand":
            if self.body.get("token") != meta["token"]:
                return self.send(403, {"message": "bad token"})
            return self.execute(root, meta, str(self.body.get("command", "")))
        if rest == "/exit":
            with LOCK:
                meta = pod_meta(pid)
                meta["exited"] = True
                save(metafile, meta)
            return self.send(200, {"status": "ok"})
        if rest == "/startFileLogging":
            return self.send(200, {"status": "ok"})
        self.send(404, {"message": "unknown pod call " + rest})

    def execute(self, root, meta, command):
        env = {**os.environ, **meta["env"], "POD_ROOT": root}
        os.makedirs(os.path.join(STATE, "exec"), exist_ok=True)
        out = open(os.path.join(STATE, "exec", "%s-%s.log" % (meta["id"], secrets.token_hex(4))), "w+b")
        proc = subprocess.Popen(["bash", "-c", rewrite(command, root)], cwd=os.path.join(root, "tcpBase"),
                                env=env, stdout=out, stderr=subprocess.STDOUT, stdin=subprocess.DEVNULL)
        try:
            code = proc.wait(timeout=EXEC_TIMEOUT)
        except subprocess.TimeoutExpired:
            threading.Thread(target=lambda: (proc.wait(), out.close(), os.remove(out.name)), daemon=True).start()  # runs on
            return self.send(504, {"message": "command still running"})
        out.seek(0)
        log = out.read().decode("utf-8", "replace")
        out.close()
        os.remove(out.name)
        self.send(200, {"status": "pass" if code == 0 else "fail", "log": log})


class Server(ThreadingHTTPServer):
    daemon_threads = True

    def finish_request(self, request, client_address):  # TLS handshake in the request's own thread
        super().finish_request(self.ctx.wrap_socket(request, server_side=True), client_address)

    def handle_error(self, request, client_address):
        if not isinstance(sys.exc_info()[1], (ssl.SSLError, ConnectionError)):
            super().handle_error(request, client_address)


def make_cert():
    key, cert, store = (os.path.join(STATE, n) for n in ("key.pem", "cert.pem", "cacerts"))
    if not (os.path.exists(key) and os.path.exists(cert)):
        san = ",".join(["DNS:" + n for n in NAMES] + ["IP:127.0.0.1"])
        subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "3650",
                        "-subj", "/CN=localhost", "-addext", "subjectAltName=" + san,
                        "-keyout", key, "-out", cert], check=True, capture_output=True)
        if os.path.exists(store):
            os.remove(store)
    if not os.path.exists(store):
        # certificates stored unencrypted, so the store also reads without its password
        # (-Djavax.net.ssl.trustStore alone, as the log probe is started)
        subprocess.run(["keytool", "-J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE", "-importcert", "-noprompt",
                        "-storetype", "PKCS12", "-storepass", "changeit",
                        "-alias", "tcpstub", "-file", cert, "-keystore", store], check=True, capture_output=True)
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(cert, key)
    return ctx


def main():
    os.makedirs(PODS, exist_ok=True)
    ctx = make_cert()  # before the ports open, so whoever finds them open finds the truststore too
    servers = []
    for port in PORTS:
        try:
            servers.append(Server(("127.0.0.1", port), Handler))
        except OSError as e:
            print("tcp_server: port %d not free (%s); an instance is probably running" % (port, e.strerror))
            return
    for s in servers:
        s.ctx = ctx
        threading.Thread(target=s.serve_forever, daemon=True).start()
    print("tcp_server listening on 127.0.0.1 ports %s; state in %s" % (PORTS, STATE), flush=True)
    try:
        threading.Event().wait()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
