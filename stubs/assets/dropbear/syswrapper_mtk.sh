#!/bin/sh
# Stands in for the phone's syswrapper.sh (app assets dropbear/syswrapper_mtk.sh), which the
# phone's system runs for the controller's SSH commands; the app only installs it.
echo "syswrapper: $*" >&2
exit 1
