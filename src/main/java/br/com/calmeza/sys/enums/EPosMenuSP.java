package br.com.calmeza.sys.enums;

/**
 * No explicit codes are stored, so anything that relies on ordinal() shifts when a constant is
 * inserted or moved in this alphabetical list.
 */
public  enum EPosMenuSP {
    ABOUT,  // Sobre o dispositivo ou Sobre o celular
    ACCESSIBILITY,  // Acessibilidade
    ACCOUNTS,  // Contas
    APPS,  // Aplicativos
    BATTERY,  // Bateria
    BT,
    BT_TETHER,  // Compartilhamento de rede Bluetooth
    DATA_USAGE,  // Uso de dados
    DATE,  // Data e hora
    DISPLAY,  // Tela
    /**
     * GL_AIRPLANE and QS_AIRPLANE reach the same airplane mode from two different menus.
     */
    GL_AIRPLANE,  // Modo Avião à partir do menu de configurações globais
    GOOGLE,  // Configurações do Google
    LANGUAGE,  // Idioma
    LOCATION,  // Localização
    MEMORY,  // Memória
    MORE,  // redes móveis
    NOTIFICATION,  // Sons e notificações
    PASSWORD, // Informações sobre proteção
    PRINTING, // Impressão
    PRIVACY, // Privacidade
    /**
     * QS_ constants are Quick Settings tiles, and the rest are entries of the settings screens.
     */
    QS_AIRPLANE,  // Modo Avião à partir do Quick Settings
    QS_BATTERY,  // Opção de bateria do Quick Settings
    QS_BT,  // Opção de Bluetooth do Quick Settings
    QS_CAST,  // Opção cast do Quick Settings
    QS_DATA,  // Opção Dados móveis do Quick Settings
    QS_DND,  // Opção Não Pertube do Quick Settings
    QS_EDIT,  // Opção Editar des Quick Settings
    QS_FLASHLIGHT,  //Opção Lanterna do Quick Settings
    QS_HOTSPOT,  // Opção Compartilhamento de rede do Quick Settings
    QS_INVERSION,  // Opção Inversão de cor do Quick Settings
    QS_LOCATION,  // Opção Localização do Quick Settings
    QS_LTE,  // Opção do Quick Settings para ativar privilegio de LTE
    QS_ROTATION,  // Opção de trava de giro do Quick Setings
    QS_SAVER,  // Opção Economia de dados do Quick Settings
    QS_SETTING,  // Opção que acessa a tela de configurações globais
    QS_WIFI,  // Opção que ativa o WIFI do Quick Settings
    RKI_DOWNLOAD,
    SECURITY,  // Tela de segurança
    SIM,  // Cartão SIM
    STORAGE,  // Armazenamento
    UPDATES,  // Atualizações do sistema
    WIFI,//WIFI
}
