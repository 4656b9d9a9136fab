#!/bin/bash
# Stand-in for the vendor's upgrade and download servers (www.software-vendor.example and
# www.vendor.example), which cannot be reached here. It makes, in a git-ignored work folder:
#   cert.pem/key.pem  a self-signed certificate naming both hosts
#   truststore.p12    a trust store holding it (password: stubs-trust)
#   hosts             a hosts file mapping both hosts to 127.0.0.1 (for -Djdk.net.hosts.file)
#   www/              the served folder: UPGRADE/clicandcapture.txt (a version above the running
#                     one) and DOWNLOADS/ with a small installer file
# then serves www/ over HTTPS on 127.0.0.1:443 with openssl s_server -WWW (root needed for 443),
# in the foreground until stopped. The licence time server (licence-time.example) gets no stand-in.
# Usage: bash stubs/upgrade-server.sh [work folder, default target-stubs/ at the repo root]
set -e
WORK="${1:-$(cd "$(dirname "$0")/.." && pwd)/target-stubs}"
mkdir -p "$WORK/www/UPGRADE" "$WORK/www/DOWNLOADS"
cd "$WORK"
if ! openssl x509 -checkend 86400 -noout -in cert.pem >/dev/null 2>&1 || [ ! -f truststore.p12 ]; then
	rm -f cert.pem key.pem truststore.p12
	openssl req -x509 -newkey rsa:2048 -nodes -keyout key.pem -out cert.pem -days 365 \
		-subj "/CN=www.software-vendor.example" \
		-addext "subjectAltName=DNS:www.software-vendor.example,DNS:www.vendor.example" 2>/dev/null
	keytool -importcert -noprompt -alias upgrade-stand-in -file cert.pem \
		-keystore truststore.p12 -storetype PKCS12 -storepass stubs-trust >/dev/null 2>&1
fi
echo "127.0.0.1 www.software-vendor.example www.vendor.example" > hosts
[ -f www/UPGRADE/clicandcapture.txt ] || echo "2026.6.1" > www/UPGRADE/clicandcapture.txt
echo "Stand-in installer" > www/DOWNLOADS/java_cliccapture_install.jar
echo "Stand-in installer" > www/DOWNLOADS/cliccapture_win32_setup.exe
cd www
exec openssl s_server -accept 127.0.0.1:443 -cert ../cert.pem -key ../key.pem -WWW
