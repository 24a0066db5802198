#!/usr/bin/env bash
# O comando de testes do README: recria o banco "mdfe" (scripts/banco.sh sobe um PostgreSQL local se
# nenhum responde) e roda "mvn test" sob xvfb-run, pois a janela de erro do ERP precisa de um display.
# Rode como root (ou como o usuario postgres) na raiz de um checkout. Sai com o codigo do Maven.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/banco.sh
# Certificado A1 de teste (o CN leva o CNPJ da empresa de exemplo) e o substituto da SEFAZ.
[ -f mdfe-teste.p12 ] || keytool -genkeypair -storetype PKCS12 -keyalg RSA -keysize 2048 -alias mdfe \
    -dname "CN=EMPRESA TESTE:11222333000181" -validity 3650 -keystore mdfe-teste.p12 -storepass 123456
mkdir -p target
java stubs/sefaz/SefazMDFe.java 8777 > target/sefaz-mdfe.log 2>&1 & sefaz=$!
trap 'kill $sefaz 2>/dev/null || true' EXIT
for i in $(seq 60); do grep -q listening target/sefaz-mdfe.log && break; sleep 1; done
xvfb-run -a mvn -B test "$@"
