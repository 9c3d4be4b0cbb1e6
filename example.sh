#!/usr/bin/env bash
# Starts the example host app under Robolectric, e.g.:
#   bash example.sh --client-id demo --client-hash h --client-hash-id hid \
#     --document AA1234567 --dob 15.03.1985 --frames examples/face.png
# Arguments: client-id, client-hash, client-hash-id, document (passport or PINFL), dob, locale,
# entry-type (AUTH or FACE), frames (image files the camera sees, comma-separated), seconds.
set -euo pipefail
cd "$(dirname "$0")"
# build.sh installs what the build needs first, then runs Maven with these arguments.
exec bash build.sh -q -Dtest=ExampleRunner -Dsurefire.failIfNoSpecifiedTests=false -Dexample.args="$*"
