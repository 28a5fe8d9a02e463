#!/bin/bash
# Starts prosody in the background with the agent account agent@localhost (password secret); waits for port 5222.
cd "$(dirname "$0")" && mkdir -p run/data || exit 1
openssl req -x509 -newkey rsa:2048 -nodes -subj /CN=localhost -keyout run/localhost.key -out run/localhost.crt 2>/dev/null || exit 1
prosodyctl --config "$PWD/prosody.cfg.lua" register agent localhost secret || exit 1
prosody -F --config "$PWD/prosody.cfg.lua" > run/prosody.stdout 2>&1 &
for i in $(seq 50); do
  (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0
  sleep 0.2
done
echo "prosody failed to open 5222"; cat run/prosody.stdout; exit 1
