#!/bin/sh
# Runs a command inside a network namespace of its own, so that no packet leaves this machine:
# loopback with an IPv4 multicast route, plus a veth pair as a non-loopback multicast link.
# Needs root. Usage: sh stubs/netns.sh COMMAND [ARGS...]
exec unshare -n sh -c 'ip link set lo up
  ip route add 224.0.0.0/4 dev lo src 127.0.0.1
  sysctl -qw net.ipv6.conf.default.accept_dad=0
  ip link add v0 type veth peer name v1; ip link set v0 up; ip link set v1 up
  exec "$@"' sh "$@"
