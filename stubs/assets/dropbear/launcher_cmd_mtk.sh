#!/bin/sh
# Stands in for the phone's launcher_cmd.sh (app assets dropbear/launcher_cmd_mtk.sh). SshDiscovery
# only installs it next to dropbear; nothing in the app runs it, so it does nothing but say so.
echo "launcher_cmd: $*: not on this machine" >&2
exit 1
