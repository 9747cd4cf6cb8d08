#!/bin/bash
# Starts or stops a loopback-only samba (smbd) with one guest share for the SMB tests.
#   .ci/smb.sh start DIR   writes DIR/smb.conf, shares DIR/share as smb://127.0.0.1/share/ and
#                          prints "export SMB_SHARE_DIR=DIR/share" for the tests
#   .ci/smb.sh stop DIR    stops the smbd started for DIR, by its pid file
# DIR defaults to /tmp/mediacenter-smb (the tests' default share is /tmp/mediacenter-smb/share).
# Around the tests:  eval "$(bash .ci/smb.sh start)"; mvn -B test; bash .ci/smb.sh stop
set -e
cmd=$1
dir=${2:-/tmp/mediacenter-smb}
case "$cmd" in
start)
	command -v smbd >/dev/null || { echo "smbd not installed (apt-get install -y samba)" >&2; exit 1; }
	[ -s "$dir"/run/smbd.pid ] && kill "$(cat "$dir"/run/smbd.pid)" 2>/dev/null && sleep 1
	mkdir -p "$dir"/run "$dir"/lock "$dir"/state "$dir"/cache "$dir"/private "$dir"/share
	chmod 777 "$dir"/share
	cat > "$dir"/smb.conf <<CONF
[global]
	server min protocol = NT1
	interfaces = lo
	bind interfaces only = yes
	map to guest = Bad User
	smb ports = 445
	disable netbios = yes
	pid directory = $dir/run
	lock directory = $dir/lock
	state directory = $dir/state
	cache directory = $dir/cache
	private dir = $dir/private
	ncalrpc dir = $dir/run/ncalrpc
	log file = $dir/smbd.log
	load printers = no
	printing = bsd
	printcap name = /dev/null
	disable spoolss = yes
[share]
	path = $dir/share
	guest ok = yes
	read only = no
	force user = root
CONF
	smbd -D -s "$dir"/smb.conf
	for i in $(seq 1 50); do
		if [ -s "$dir"/run/smbd.pid ] && (exec 3<>/dev/tcp/127.0.0.1/445) 2>/dev/null; then break; fi
		sleep 0.2
	done
	echo "export SMB_SHARE_DIR=$dir/share"
	;;
stop)
	[ -s "$dir"/run/smbd.pid ] && kill "$(cat "$dir"/run/smbd.pid)" 2>/dev/null || true
	;;
*)
	echo "usage: $0 start|stop [DIR]" >&2; exit 2;;
esac
