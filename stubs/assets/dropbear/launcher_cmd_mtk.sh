#!/bin/sh
# Stands in for the phone's launcher_cmd.sh (app assets dropbear/launcher_cmd_mtk.sh), which the
# phone's system runs for SSH logins; the app only installs it.
echo "launcher_cmd: $*" >&2
exit 1
