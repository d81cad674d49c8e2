#!/bin/sh
# Runs a command inside a network namespace of its own, so that no packet leaves this machine:
# loopback, plus a veth pair as a non-loopback multicast link that carries the IPv4 multicast route.
# Needs root. Usage: sh stubs/netns.sh COMMAND [ARGS...]
exec unshare -n sh -c 'ip link set lo up
  sysctl -qw net.ipv6.conf.default.accept_dad=0
  ip link add v0 type veth peer name v1; ip link set v0 up; ip link set v1 up
  ip addr add 169.254.0.1/32 dev v0; ip addr add 169.254.0.2/32 dev v1
  ip route add 224.0.0.0/4 dev v0 src 169.254.0.1
  exec "$@"' sh "$@"
