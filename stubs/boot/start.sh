#!/bin/sh
# Stand-in for the simulation server's start script. The real server loads the assignment
# algorithms named in params.cfg and simulates the map; this one only prints what it would run.
cfg="$(dirname "$0")/params.cfg"
value() { sed -n "s/^$1: *//p" "$cfg"; }
echo "simulation of map $(value map_directory) with $(value assignment_class) for $(value number_of_cycles) cycles, start times $(value experiment_start_time), arguments: $*"
