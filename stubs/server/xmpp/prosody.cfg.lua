-- Configuration of the chat server: Debian's prosody (apt-get install prosody), started by
-- stubs/server/xmpp/XmppServer.java for the tests and the start command. XmppServer passes the data
-- directory, the port and the app's XMPP domain (BaseApi.localHost) in the environment.
-- Plain (unencrypted) password login on the loopback interface only, as the app's client does.
run_as_root = true
data_path = ENV_XMPP_DATA
certificates = ENV_XMPP_DATA
c2s_interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(ENV_XMPP_PORT) }
modules_enabled = { "roster", "saslauth", "disco", "ping" }
modules_disabled = { "s2s" }
authentication = "internal_plain"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
log = { info = "*console" }

VirtualHost(ENV_XMPP_DOMAIN)
