module jalriren

go 1.19
