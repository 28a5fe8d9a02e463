-- The XMPP server for the tests and the example: Debian's prosody on loopback with TLS; agent accounts on
-- "localhost", anonymous visitors on "anon.localhost". Started by start-prosody.sh from this folder.
run_as_root = true
data_path = "run/data"
pidfile = "prosody.pid"
log = { info = "run/prosody.log" }
certificates = "run"
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
modules_disabled = { "s2s", "s2s_auth_certs", "offline" }
modules_enabled = { "saslauth", "tls" }

VirtualHost "localhost"
    authentication = "internal_plain"

VirtualHost "anon.localhost"
    authentication = "anonymous"
