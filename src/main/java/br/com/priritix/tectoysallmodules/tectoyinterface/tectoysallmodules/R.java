package br.com.priritix.tectoysallmodules.tectoyinterface.tectoysallmodules;

public final class R{

    private R(){
    }
}
