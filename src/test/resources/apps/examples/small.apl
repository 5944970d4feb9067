peaklist start
mz=582.319
charge=2
header=RawFile: run1 Index: 2
175.119	120.0
300.2	1000.0
peaklist end

peaklist start
mz=450.73
charge=2
header=RawFile: run1 Index: 5
200.1	50.0
peaklist end
