#!/usr/bin/env bash
# Sobe um PostgreSQL local (se nenhum responde em localhost:5432) e recria o banco "mdfe" do zero,
# com o esquema do modulo e as linhas de exemplo de stubs/. Roda como root ou como o usuario postgres.
set -euo pipefail
cd "$(dirname "$0")/.."
como_postgres() { if [ "$(id -un)" = postgres ]; then "$@"; else runuser -u postgres -- "$@"; fi; }
if ! pg_isready -q -h localhost -p 5432; then
    versao=$(ls /usr/lib/postgresql | sort -n | tail -1)
    pg_lsclusters -h | grep -q . || pg_createcluster "$versao" main
    pg_ctlcluster "$versao" main start || true
    for i in $(seq 30); do pg_isready -q -h localhost -p 5432 && break; sleep 1; done
fi
como_postgres psql -q -v ON_ERROR_STOP=1 -d postgres <<'SQL'
DROP DATABASE IF EXISTS mdfe;
DO $$ BEGIN
    IF NOT EXISTS (SELECT FROM pg_roles WHERE rolname = 'mdfe') THEN CREATE ROLE mdfe LOGIN PASSWORD 'mdfe'; END IF;
END $$;
CREATE DATABASE mdfe OWNER mdfe;
SQL
PGPASSWORD=mdfe psql -q -v ON_ERROR_STOP=1 -h localhost -U mdfe -d mdfe \
    -f src/main/resources/sql/schema.sql -f stubs/dados-exemplo.sql
